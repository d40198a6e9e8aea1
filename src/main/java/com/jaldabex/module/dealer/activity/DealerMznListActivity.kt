/*
 * Lists product 满赠 activities in three ViewPager2 pages linked to a TabLayout, each page a
 * DealerMznListFragment created with "0", "1" or "2". The title bar's action opens
 * DealerCreateMznActivity. The search bar forwards its query to the fragment behind the selected
 * tab by calling onReload. The pager adapter, the tab mediator and the search lookup all index by
 * the same page position, so fragments and tabTexts must stay the same length and order.
 */
package com.jaldabex.module.dealer.activity

import android.graphics.Typeface
import android.view.LayoutInflater

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.databinding.ItemTabTextBinding
import com.jaldabex.library.base.viewmodel.NomorlViewModel
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.databinding.ActivityDealerYhqListBinding
import com.jaldabex.module.dealer.fragment.DealerMznListFragment
import com.valvoza.shuzhigyl.dealer.holder.DealerSearchTopHolder

import org.koin.androidx.viewmodel.ext.android.viewModel

import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 描述：商品满赠列表
 */
class DealerMznListActivity : BaseMVVMActivity<NomorlViewModel, ActivityDealerYhqListBinding>() {
    /**
     * ViewBinding
     */
    override val binding: ActivityDealerYhqListBinding by lazy {
        ActivityDealerYhqListBinding.inflate(layoutInflater)
    }
    override val isMainStatus: Boolean = true
    private var searchHolder: DealerSearchTopHolder? = null
    override val mViewModel: NomorlViewModel by viewModel()
    /**
     * Three pre-built pages, index equal to page position; getItemCount and createFragment read
     * this list, and tabTexts is indexed in parallel.
     */
    private val fragments =
        arrayListOf(
            DealerMznListFragment.getInstance("0"),
            DealerMznListFragment.getInstance("1"),
            DealerMznListFragment.getInstance("2")
        )

    companion object {

        // Starts this screen via UIUtilsSl without any extras.
        fun goHere() {

            UIUtilsSl.startActivity(DealerMznListActivity::class.java)
        }
    }

    /**
     * The header is set first, then the pager and tabs, and the search bar last, so the tab layout
     * the search callback reads is already linked to the pager.
     */
    override fun initView() {
        super.initView()
        binding.rlTop.dealerName = "商品满赠"
        binding.rlTop.dealerOtherName = "新增"
        binding.rlTop.setOtherOnClickListener {
            DealerCreateMznActivity.goHere()
        }
        initTabLayout()
        initSearchHolder()
    }

    private fun initSearchHolder() {
        binding.dstSearchTop.dealerName = "按照活动名称搜索"
        // Takes the current tab position and looks up the fragment the adapter tagged "f" plus
        // that position, which matches because item ids default to positions, e.g. tab 2 gives
        // "f2". The list entry is used only when no fragment with that tag is found.
        binding.dstSearchTop.startSarch = {
            val position = binding.tabLayoutTop.selectedTabPosition
            val fragment = supportFragmentManager.findFragmentByTag("f$position") as? DealerMznListFragment
                ?: fragments[position]
            fragment.onReload(it)
        }
    }

    private val tabTexts = arrayOf("未开始", "进行中", "已结束")
    fun initTabLayout() {
        binding.vpMain.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
                super.onAttachedToRecyclerView(recyclerView)
                //为了保证不被销毁，缓冲的个数设置为和itemCount相同即可
                recyclerView.setItemViewCacheSize(itemCount)
            }

            override fun getItemCount(): Int = fragments.size

            // Returns the pre-built instance instead of creating one; after recreation the adapter
            // restores its own instances, which the search bar looks up by tag.
            override fun createFragment(position: Int) = fragments[position]
        }
        // Swiping between pages stays enabled alongside tab taps.
        binding.vpMain.isUserInputEnabled = true
        binding.tabLayoutTop.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // With autoRefresh true, the tabs are rebuilt if the adapter reports changes. With
        // smoothScroll false, a tap moves to the page without animation. Every tab shows its
        // tabTexts label in text_color_1 at 14sp with the default typeface.
        TabLayoutMediator(binding.tabLayoutTop, binding.vpMain, true, false) { tab, position ->
            val tabContainView = ItemTabTextBinding.inflate(LayoutInflater.from(binding.root.context), binding.root, false)
            tabContainView.tvTabName.text = tabTexts[position]
            tabContainView.tvTabName.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
            tabContainView.tvTabName.textSize = 14f
            tabContainView.tvTabName.typeface = Typeface.DEFAULT
            tab.setCustomView(tabContainView.root)
        }.attach()
    }
}
