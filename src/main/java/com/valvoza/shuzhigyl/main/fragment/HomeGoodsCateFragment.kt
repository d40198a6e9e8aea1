/*
 * Hosts the product category screen: a search bar on top, then a tab row linked to a swipeable
 * pager of five category pages. The pager fragments, the tab labels and the INDEX constants share
 * one order, so position n means the same page in all three. Picking a tab posts its position on
 * the "selectorIndex" event bus, and the linked pager follows. The activity-shared view model can
 * hide the tab row and lock swiping, and the search bar shows the cart count from the main
 * activity's view model.
 */
package com.valvoza.shuzhigyl.main.fragment

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.freddy.silhouette.ext.getDp
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.databinding.ItemTabTextBinding
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.databinding.FragmentGoodsCateBinding
import com.valvoza.shuzhigyl.main.activity.MainActivity
import com.valvoza.shuzhigyl.main.holder.GoodsSearchTopHolder
import com.valvoza.shuzhigyl.viewmodel.GoodsCateViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import tools.shenle.slbaseandroid.baseall.setBar
import tools.shenle.slbaseandroid.tool.UIUtilsSl

//产品分类
class HomeGoodsCateFragment : BaseMVVMFragment<GoodsCateViewModel, FragmentGoodsCateBinding>() {

    companion object {
        fun getInstance() = HomeGoodsCateFragment()

        /**
         * Tab positions for showIndex; they must stay in step with the order of fragments and
         * tabTexts.
         */
        const val INDEX_ALL = 0
        const val INDEX_CG = 1
        const val INDEX_SC = 2
        const val INDEX_CX = 3
        const val INDEX_LL = 4
    }

    /**
     * Scoped to the host activity through Koin, so other screens in the same activity see the same
     * hide-selector state.
     */
    override val mViewModel: GoodsCateViewModel by sharedViewModel()
    /**
     * Built once with the fragment and handed to the pager as is; the strings passed in set which
     * list each page shows.
     */
    private val fragments = arrayListOf(
        GoodsCateAllFragment.getInstance(),
        GoodsCateOtherFragment.getInstance("2"),
        GoodsCateOtherFragment.getInstance("3"),
        GoodsCateOtherFragment.getInstance("4"),
        GoodsCateOtherFragment.getInstance("6"),
    )
    private val tabTexts = arrayOf("全部", "常购", "收藏", "促销", "浏览")
    var topHolder: GoodsSearchTopHolder? = null

    /**
     * Runs on every resume, so the dark status bar text and the status spacer come back after
     * another screen changes them.
     */
    override fun onResume() {
        super.onResume()
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init()
        binding.vStatus.setBar()
    }

    override fun initListener() {
        super.initListener()
        // When true, the tab row is hidden and swiping is turned off, so the user stays on the
        // current page until it turns false.
        mViewModel.mHideSelectorM.observe(this) {
            binding.tabLayoutTop.isVisible = !it
            binding.vpMain.isUserInputEnabled = !it
        }
        // Only subscribes if the main activity exists when this runs; otherwise the search bar
        // never gets cart updates.
        MainActivity.mainActivity?.let {
            it.mViewModel?.cartNumM?.observe(this) {
                topHolder?.setData(it.toString())
            }
        }
        mViewModel.getCartNum()
    }

    override fun initView() {
        topHolder = GoodsSearchTopHolder(activity)
        // Invisible rather than gone, so a 13dp slot still takes up the back icon's space in the
        // bar layout.
        topHolder!!.binding.ivBack.isInvisible = true
        topHolder!!.binding.ivBack.layoutParams.width = 13.getDp()
        binding.flSearchTop.addView(topHolder!!.rootView)
        initTabLayout()
    }

    fun initTabLayout() {
        binding.vpMain.run {
            // Hands back the stored fragment instances by position rather than making new ones.
            adapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
                override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
                    super.onAttachedToRecyclerView(recyclerView)
                    // Sets the view cache to the page count (five), so no page view is recycled
                    // when the user moves between tabs.
                    recyclerView.setItemViewCacheSize(this.itemCount)
                }

                override fun getItemCount(): Int {
                    return fragments.size
                }

                override fun createFragment(position: Int): Fragment {
                    return fragments[position]
                }
            }

            isUserInputEnabled = true
        }

        binding.tabLayoutTop.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val position = tab.position
                // Other screens listen on this key to learn the chosen category; this post also
                // fires when showIndex selects a tab.
                LiveEventBus.get<Int>("selectorIndex")
                    .post(position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        // The flags turn on auto refresh when the adapter changes and turn off smooth scrolling,
        // so a tab tap jumps to its page without animating.
        TabLayoutMediator(
            binding.tabLayoutTop,
            binding.vpMain,
            true,
            false
        ) { tab: TabLayout.Tab, position: Int ->
            val item = ItemTabTextBinding.inflate(
                LayoutInflater.from(binding.root.context),
                binding.root,
                false
            )
            // A fifth of the screen width for each of the five tabs, e.g. 1080px / 5 = 216px, so
            // the row fills the width exactly.
            item.tvTabName.layoutParams.width = UIUtilsSl.getScreenWidth() / 5
            item.tvTabName.text = tabTexts[position]
            item.tvTabName.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
            item.tvTabName.textSize = 14f
            item.tvTabName.typeface = Typeface.DEFAULT
            tab.customView = item.root
        }.attach()
    }

    override fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentGoodsCateBinding.inflate(inflater, container, false)


    /**
     * Takes one of the INDEX constants; the mediator then moves the pager to match.
     */
    fun showIndex(index: Int) {
        binding.tabLayoutTop.selectTab(binding.tabLayoutTop.getTabAt(index))
    }
}
