/*
 * Shows the product 满折 activities as three ViewPager2 pages behind a TabLayout, each page a
 * DealerMzeListFragment built with "0", "1" or "2". initView fills the title bar and wires its
 * action to open DealerCreateMzeActivity. It then builds the pager and tabs before wiring the
 * search bar. A search from the bar goes to the fragment of the selected tab, through its
 * onReload.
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
import com.jaldabex.module.dealer.fragment.DealerMzeListFragment

import org.koin.androidx.viewmodel.ext.android.viewModel

import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 描述：商品满折列表
 */
class DealerMzeListActivity : BaseMVVMActivity<NomorlViewModel, ActivityDealerYhqListBinding>() {
    /**
     * ViewBinding
     */
    override val binding: ActivityDealerYhqListBinding by lazy {
        ActivityDealerYhqListBinding.inflate(layoutInflater)
    }
    override val isMainStatus: Boolean = true
    override val mViewModel: NomorlViewModel by viewModel()
    /**
     * One instance per tab, where the list index is the page position. It must line up with
     * tabTexts, since getItemCount reads this size and the tab callback indexes tabTexts with the
     * same position.
     */
    private val fragments =
        arrayListOf(
            DealerMzeListFragment.getInstance("0"),
            DealerMzeListFragment.getInstance("1"),
            DealerMzeListFragment.getInstance("2")
        )

    companion object {

        // Opens this screen through UIUtilsSl with no extras, so callers pass nothing.
        fun goHere() {
            UIUtilsSl.startActivity(DealerMzeListActivity::class.java)
        }
    }

    override fun initView() {
        super.initView()
        binding.rlTop.dealerName = "商品满折"
        binding.rlTop.dealerOtherName = "新增"
        binding.rlTop.setOtherOnClickListener {
            DealerCreateMzeActivity.goHere()
        }
        initTabLayout()
        initSearchHolder()
    }

    private fun initSearchHolder() {
        binding.dstSearchTop.dealerName = "按照活动名称搜索"
        // The selected tab position, e.g. 1, becomes tag "f1", the tag FragmentStateAdapter gives
        // a fragment whose item id is its position (the default). The found fragment is preferred
        // over the list entry because a recreated adapter may show restored instances rather than
        // those held in fragments.
        binding.dstSearchTop.startSarch = {
            val position = binding.tabLayoutTop.selectedTabPosition
            (supportFragmentManager.findFragmentByTag("f$position") as? DealerMzeListFragment
                ?: fragments[position]).onReload(it)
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

            override fun createFragment(position: Int) = fragments[position]
        }
        binding.vpMain.isUserInputEnabled = true
        binding.tabLayoutTop.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // autoRefresh true rebuilds the tabs when the adapter reports data changes, and
        // smoothScroll false makes a tab tap jump straight to its page. Each tab gets a custom
        // view with the same color, a 14sp size and the default typeface.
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
