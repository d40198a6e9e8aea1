/*
 * Shows the user's coupons in three swipeable pages, unused, used and expired, each a
 * MyYhqListFragment built with type "1", "2" or "3". A TabLayoutMediator links the tab strip to
 * the ViewPager2 and gives each tab a custom text view. The tab listener switches that view
 * between bold when selected and normal when unselected. goHere passes an "index" extra, which
 * picks the tab shown first.
 */
package com.valvoza.shuzhigyl.main.activity

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.databinding.ItemTabTextBinding
import com.jaldabex.library.base.viewmodel.NomorlViewModel
import com.valvoza.shuzhigyl.databinding.ActivityMyYhqListBinding
import com.valvoza.shuzhigyl.main.fragment.MyYhqListFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import androidx.viewpager2.adapter.FragmentStateAdapter
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 我的优惠券列表
 */
class MyYhqListActivity : BaseMVVMActivity<NomorlViewModel, ActivityMyYhqListBinding>() {

    override val binding: ActivityMyYhqListBinding by lazy {
        ActivityMyYhqListBinding.inflate(layoutInflater)
    }

    override val mViewModel: NomorlViewModel by viewModel()

    /**
     * Each instance is created once with the activity and handed back by createFragment, so its
     * position must match tabTexts and the INDEX_ constants.
     */
    private val fragments =
        arrayListOf(
            MyYhqListFragment.getInstance("1"),
            MyYhqListFragment.getInstance("2"),
            MyYhqListFragment.getInstance("3"),
        )

    private val tabTexts = arrayOf("未使用","已使用","已过期")

    override fun initListener() {
        super.initListener()
    }

    override fun initView() {
        super.initView()
        initTabLayout()
    }

    fun initTabLayout() {
        binding.vpMain.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
                super.onAttachedToRecyclerView(recyclerView)
                // A cache size equal to the item count (3) keeps every page's view alive instead
                // of rebuilding it after a swipe.
                recyclerView.setItemViewCacheSize(itemCount) //避免页面滑动后销毁
            }

            override fun getItemCount(): Int = fragments.size

            override fun createFragment(position: Int): Fragment = fragments[position]
        }
        binding.vpMain.isUserInputEnabled = true

        // Both callbacks act only on tabs that have a custom view, which the mediator's configure
        // block below supplies.
        binding.tabLayoutTop.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.let {
                    ItemTabTextBinding.bind(it).tvTabName.typeface = Typeface.DEFAULT_BOLD
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.let {
                    ItemTabTextBinding.bind(it).tvTabName.typeface = Typeface.DEFAULT
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        //关联tabLayout 和 viewpager滑动监听
        TabLayoutMediator(binding.tabLayoutTop, binding.vpMain, true, false) { tab, position ->
            tab.customView = ItemTabTextBinding.inflate(
                LayoutInflater.from(binding.root.context),
                binding.root,
                false
            ).apply {
                // Each tab is a fifth of the screen width; on a 1080 px wide screen that is 216
                // px, so the three tabs do not fill the row.
                tvTabName.layoutParams.width = UIUtilsSl.getScreenWidth() / 5
                tvTabName.text = tabTexts[position]
                tvTabName.setTextColor(UIUtilsSl.getColor(com.valvoza.shuzhigyl.R.color.text_color_1))
                tvTabName.setTextSize(14f)
                tvTabName.typeface = Typeface.DEFAULT
            }.root
        }.attach()

        // The tab comes from the "index" extra, or 0 if it is missing. Selecting it moves the
        // pager through the mediator and makes the tab bold through the listener above.
        binding.tabLayoutTop.selectTab(binding.tabLayoutTop.getTabAt(intent.getIntExtra("index",0)))

    }

    companion object {

        /**
         * These values are tab positions, matching the order of fragments and tabTexts.
         */
        const val INDEX_WSY = 0
        const val INDEX_YSY = 1
        const val INDEX_YGQ = 2

        /**
         * With no argument the screen opens on the unused tab, position 0.
         */
        fun goHere(index:Int = INDEX_WSY) {
            val bundle = Bundle()
            bundle.putInt("index",index)
            UIUtilsSl.startActivity(MyYhqListActivity::class.java, bundle)
        }
    }
}
