/*
 * Shows coupons in two ViewPager2 tabs, each page a DealerYhqListFragment built with the status
 * "2" or "3". TabLayoutMediator gives each tab a custom text view labelled from tabTexts, and a
 * selection listener switches the selected tab to the bold style and the others back to the plain
 * one. The search bar reloads the page under the selected tab with the query. A
 * "notify_dealer_yhq" event on LiveEventBus switches back to the first tab.
 */
package com.jaldabex.module.dealer.activity

import android.graphics.Typeface
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.databinding.ItemTabTextBinding
import com.jaldabex.library.base.viewmodel.NomorlViewModel
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.databinding.ActivityDealerYhqListBinding
import com.jaldabex.module.dealer.fragment.DealerYhqListFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class DealerYhqListActivity : BaseMVVMActivity<NomorlViewModel, ActivityDealerYhqListBinding>() {

    override val mViewModel by viewModel<NomorlViewModel>()
    override val binding: ActivityDealerYhqListBinding by lazy { ActivityDealerYhqListBinding.inflate(layoutInflater) }

    override val isMainStatus: Boolean
        get() = true

    /**
     * These instances are handed out by createFragment. After recreation the pager restores its
     * own instances, so search looks up the attached page first. Their order must match tabTexts.
     */
    private val fragments = arrayListOf(
        DealerYhqListFragment.getInstance("2"), DealerYhqListFragment.getInstance("3")
    )
    /**
     * Indexed by page position, so its length must equal fragments.size.
     */
    private val tabTexts = arrayOf("进行中", "已结束")

    override fun initView() {
        binding.rlTop.dealerName = "优惠券"
        binding.rlTop.dealerOtherName = "新增"
        binding.rlTop.setOtherOnClickListener {
            DealerCreateYhqActivity.goHere()
        }
        initTabLayout()
        initSearchHolder()
    }

    private fun initSearchHolder() {
        binding.dstSearchTop.dealerName = "按照优惠券名称搜索"
        // The selected tab index is also the page index. FragmentStateAdapter tags each attached
        // page "f" plus its item id, and by default the item id is the position, so tab 1 maps to
        // "f1".
        binding.dstSearchTop.startSarch = { searchStr ->
            val position = binding.tabLayoutTop.selectedTabPosition
            val shown = supportFragmentManager.findFragmentByTag("f$position") as? DealerYhqListFragment
            (shown ?: fragments[position]).onReload(searchStr)
        }
    }

    override fun initListener() {
        super.initListener()
        // Jump back to the first tab whenever the coupons change
        LiveEventBus.get("notify_dealer_yhq", String::class.java).observe(this) {
            // With the mediator attached, selecting tab 0 also moves the pager to page 0.
            if (binding.tabLayoutTop.selectedTabPosition != 0) binding.tabLayoutTop.selectTab(
                binding.tabLayoutTop.getTabAt(0)
            )
        }
    }

    fun initTabLayout() {
        binding.vpMain.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }

            override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
                super.onAttachedToRecyclerView(recyclerView)
                // The cache size equals the page count, two here. Both pages' views stay alive, so
                // switching tabs does not rebind them.
                recyclerView.setItemViewCacheSize(itemCount)
            }
        }
        binding.vpMain.isUserInputEnabled = true
        binding.tabLayoutTop.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {
                // The custom view is set for every tab in the mediator's configure block, so the
                // !! holds for tabs it creates. bind wraps that existing view rather than
                // inflating a new one.
                val binding = ItemTabTextBinding.bind(tab.customView!!)
                binding.tvTabName.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
                binding.tvTabName.textSize = 14f
                binding.tvTabName.typeface = Typeface.DEFAULT
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                val binding = ItemTabTextBinding.bind(tab.customView!!)
                // Selected tab: color_7, 16sp, bold. onTabUnselected restores the 14sp plain style
                // that the configure block starts each tab with.
                binding.tvTabName.setTextColor(UIUtilsSl.getColor(R.color.color_7))
                binding.tvTabName.textSize = 16f
                binding.tvTabName.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }

            // Reselecting a tab changes nothing.
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        // The arguments are autoRefresh true, so tabs are rebuilt when the adapter's data changes,
        // and smoothScroll false, so tapping a tab jumps straight to its page. The listener is
        // added before attach, so when the mediator selects the tab for the current page, that tab
        // gets the selected style.
        TabLayoutMediator(binding.tabLayoutTop, binding.vpMain, true, false) { tab, position ->
            val itemBinding =
                ItemTabTextBinding.inflate(LayoutInflater.from(binding.root.context), binding.root, false)
            itemBinding.tvTabName.text = tabTexts[position]
            itemBinding.tvTabName.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
            itemBinding.tvTabName.textSize = 14f
            itemBinding.tvTabName.typeface = Typeface.DEFAULT
            tab.customView = itemBinding.root
        }.attach()
    }

    companion object {
        /**
         * No extras are needed. Both tabs load from their fixed status values.
         */
        fun goHere() {
            UIUtilsSl.startActivity(DealerYhqListActivity::class.java)
        }
    }
}
