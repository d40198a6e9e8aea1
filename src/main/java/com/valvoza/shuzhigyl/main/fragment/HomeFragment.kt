/*
 * Builds a home screen with a three-page ViewPager2 tied to a TabLayout of custom tab views, plus
 * a message badge in the header. initView supplies the tab titles and calls initTabLayout, which
 * fills tabTexts and fragments in matching order. The adapter and the tab mediator both read those
 * lists by position, so they must stay the same length and order. The badge follows a message
 * count held in a ViewModel shared with the hosting activity, and onResume reapplies the status
 * bar styling.
 */
package com.valvoza.shuzhigyl.main.fragment

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.databinding.FragmentHomeBinding
import com.valvoza.shuzhigyl.databinding.ItemTabHomeTopBinding
import com.valvoza.shuzhigyl.main.activity.AppMessageActivity
import com.valvoza.shuzhigyl.viewmodel.HomeViewModel
import com.valvoza.shuzhigyl.viewmodel.MainViewModel
import java.lang.reflect.Field
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.setBar
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class HomeFragment :
    BaseMVVMFragment<HomeViewModel, FragmentHomeBinding>() {

    companion object {
        fun getInstance() =
            HomeFragment()
    }

    override val mViewModel: HomeViewModel by viewModel()
    /**
     * Koin's sharedViewModel returns the activity-scoped instance, so this count is the same
     * object other fragments of that activity observe.
     */
    val mMainViewModel: MainViewModel by sharedViewModel()
    /**
     * Read by position in the mediator callback, so index i titles the page at fragments[i].
     */
    val tabTexts = ArrayList<String>()
    private val fragments = arrayListOf<Fragment>()


    override fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentHomeBinding.inflate(inflater, container, false)

    override fun initView() {
        super.initView()
        val titleLsit = arrayListOf<String>()
        titleLsit.add("首页")
        titleLsit.add("现货热销")
        titleLsit.add("推广带货")
        initTabLayout(titleLsit)

        binding.rlMsg.setOnClickListenerOnce {
            AppMessageActivity.goHere()
        }
    }


    override fun initListener() {
        super.initListener()

        //全局消息数量
        mMainViewModel.msgNumM.observe(this) {
            // The badge is hidden when UIUtilsSl.isEmptyAnd0 accepts the count and shown
            // otherwise.
            binding.tvMsgHome.visibility = if (UIUtilsSl.isEmptyAnd0(it.count_number)) View.GONE else View.VISIBLE
            binding.tvMsgHome.text = kotlin.run {
                try {
                    // Example: a count of 150 shows "99+" and 42 shows 42; a value that does not
                    // parse as an Int throws, and the catch shows the raw value.
                    if (it.count_number.toString().toInt() > 99) "99+" else it.count_number
                } catch (e: Exception) {
                    e.printStackTrace()
                    it.count_number
                }
            }
        }
    }


    fun initTabLayout(topBarItem: List<String>) {
        // Clearing both lists first means a repeated call rebuilds the pages instead of appending
        // duplicates.
        tabTexts.clear()
        fragments.clear()
        tabTexts.addAll(topBarItem)


        // Order pairs with the titles: 首页 gets HomeFristFragment, and the next two titles get
        // category pages "8" and "7".
        fragments.add(HomeFristFragment.getInstance())
        fragments.add(GoodsCateOtherFragment.getInstance("8"))
        fragments.add(GoodsCateOtherFragment.getInstance("7"))

        binding.vpHome.adapter = object :
            FragmentStateAdapter(childFragmentManager, lifecycle) {
            override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
                super.onAttachedToRecyclerView(recyclerView)
                // A cache size equal to the page count (3) keeps every page's view cached instead
                // of recycled when it scrolls off screen.
                recyclerView.setItemViewCacheSize(itemCount)
            }

            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                // Returns the prebuilt instance held in the list, not a new fragment.
                return fragments[position]
            }
        }
        binding.vpHome.isUserInputEnabled = true
        binding.tabLayoutHome.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.let {
                    // Only tabs with a custom view are restyled; selection bolds the title, and
                    // unselection restores the default typeface.
                    ItemTabHomeTopBinding.bind(it).tvTabName.typeface = Typeface.DEFAULT_BOLD
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.let {
                    ItemTabHomeTopBinding.bind(it).tvTabName.typeface = Typeface.DEFAULT
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // autoRefresh true rebuilds the tabs when adapter data changes; smoothScroll false makes a
        // tab tap jump to its page without animating.
        TabLayoutMediator(
            binding.tabLayoutHome, binding.vpHome, true, false
        ) { tab, position ->
            ItemTabHomeTopBinding.inflate(LayoutInflater.from(binding.root.context), binding.root, false).run {
                tvTabName.text = tabTexts[position]

                tvTabName.setTextColor(UIUtilsSl.getColor(R.color.text_color_3))
                tvTabName.textSize = 14f
                // Every tab starts non-bold; the selection listener bolds the selected one.
                tvTabName.typeface = Typeface.DEFAULT
                tab.customView = root
            }
        }.attach()
        // Raise the inner RecyclerView's touch slop so horizontal paging is less sensitive
        try {
            // Reads private fields by reflection; any failure is swallowed, leaving the default
            // slop. If the slop were 8 px, a drag would need 32 px before paging starts.
            val recyclerViewField: Field = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            recyclerViewField.isAccessible = true
            val recyclerView =
                recyclerViewField.get(binding.vpHome) as RecyclerView
            val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            touchSlopField.isAccessible = true
            val mTouchSlop = touchSlopField.get(recyclerView) as Int
            touchSlopField.set(
                recyclerView,
                mTouchSlop * 4
            )
        } catch (e: Exception) {
        }

    }

    /**
     * Styling the status bar here reapplies it each time the fragment returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        //竖屏字体黑色
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init()
        binding.vStatus.setBar()
    }


}
