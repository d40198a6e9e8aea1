/*
 * Shows a five-tab order list in which a ViewPager2 pages through prebuilt OrderListFragment
 * instances, with the tabs wired to it by TabLayoutMediator. The tab to open on comes from the
 * "index" extra that goHere puts in the bundle. Keyword search and the filter popup both act only
 * on the first page: they move to tab 0, set listState and the query fields on that page's view
 * model, and then call onRefresh. A search sets listState to 1, a filter sets it to 2, and a blank
 * search resets 1 back to 0.
 */
package com.valvoza.shuzhigyl.main.activity

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.bean.OderSxBean
import com.jaldabex.library.base.databinding.ItemTabTextBinding
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.databinding.ActivityOrderListBinding
import com.valvoza.shuzhigyl.main.fragment.OrderListFragment
import com.valvoza.shuzhigyl.main.holder.OrderSxPopHolder
import com.valvoza.shuzhigyl.viewmodel.BaseSearchViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.tool.FileTools
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class OrderListActivity : BaseMVVMActivity<BaseSearchViewModel, ActivityOrderListBinding>() {
    override val mViewModel: BaseSearchViewModel by viewModel()

    override val binding: ActivityOrderListBinding by viewBinding()

    /**
     * Order must match tabTexts and the INDEX_ constants; position 0, built with no argument, is
     * the page that search and filter drive.
     */
    val fragments = arrayListOf(
        OrderListFragment.getInstance(),
        OrderListFragment.getInstance("1"),
        OrderListFragment.getInstance("3"),
        OrderListFragment.getInstance("5"),
        OrderListFragment.getInstance("6")
    )

    // After a recreate the pager restores its own page 0, so the live one is looked up first.
    private val allPage: OrderListFragment
        get() = (supportFragmentManager.findFragmentByTag("f0") as? OrderListFragment) ?: fragments[0]


    private val tabTexts = arrayOf("全部", "待审核", "待发货", "待收货", "已完成")
    private var sxPop: OrderSxPopHolder? = null

    override fun initView() {
        super.initView()
        initTabLayout()
        // Blank text refreshes only when listState is 1, so clearing the box after a filter (state
        // 2) leaves the filter results in place.
        binding.dsvSearch.startSarch = {
            if (it.isBlank()) {
                if (allPage.mViewModel.listState == 1) {
                    allPage.mViewModel.listState = 0
                    allPage.mViewModel.searchStr = ""
                    allPage.onRefresh()
                }
            } else {
                // From any other tab it selects tab 0 first and queues the query 50 ms later, so
                // the page change is applied before allPage refreshes; on tab 0 it refreshes at
                // once.
                if (binding.tabLayoutTop.selectedTabPosition != 0) {
                    binding.tabLayoutTop.selectTab(binding.tabLayoutTop.getTabAt(0))
                    UIUtilsSl.postDelayed({
                        allPage.mViewModel.listState = 1
                        // The stored query is trimmed, so "  abc " searches "abc"; the untrimmed
                        // text only decides blank versus non-blank.
                        allPage.mViewModel.searchStr = it.trim()
                        allPage.onRefresh()
                    }, 50)
                } else {
                    allPage.mViewModel.listState = 1
                    allPage.mViewModel.searchStr = it.trim()
                    allPage.onRefresh()
                }

            }
        }
    }

    override fun initListener() {
        super.initListener()
        binding.tvSx.setOnClickListener {
            if (sxPop == null) {
                // Built on the first tap only and reused afterwards; its callback moves to tab 0
                // and, after 50 ms, stores all five filter values with listState 2 while leaving
                // searchStr as it was.
                sxPop = OrderSxPopHolder(mContext) { s_time, e_time, type, order_form, pay_status ->
                    binding.tabLayoutTop.selectTab(binding.tabLayoutTop.getTabAt(0))
                    UIUtilsSl.postDelayed({
                        allPage.mViewModel.listState = 2
                        allPage.mViewModel.s_time = s_time
                        allPage.mViewModel.e_time = e_time
                        allPage.mViewModel.order_form = order_form
                        allPage.mViewModel.pay_status = pay_status
                        allPage.mViewModel.type = type
                        allPage.onRefresh()
                    }, 50)
                }
                // The asset is read only when the popup is created, and the first item of every
                // filter group starts checked.
                val json = FileTools.readTxtFile(assets.open("orderSx.json"))
                val data = GsonUtils.fromJsonArray(json, OderSxBean::class.java)
                if (data != null) {
                    data.forEach {
                        it.sx_item_list?.forEachIndexed { index, oderSxBeanItem ->
                            if (index == 0) {
                                oderSxBeanItem.is_check = true
                            }
                        }
                    }
                    sxPop!!.setData(data)
                }
            }
            // On each open, when a tab other than 0 is selected, the first group's item whose
            // index equals that tab is checked and the rest are unchecked, e.g. tab 2 checks item
            // 2; on tab 0 every item is skipped, so the earlier choice stays.
            for ((index, oderSxBeanItem) in sxPop!!.data!![0].sx_item_list!!.withIndex()) {
                if (binding.tabLayoutTop.selectedTabPosition == 0) {
                    continue
                }
                oderSxBeanItem.is_check = index == binding.tabLayoutTop.selectedTabPosition
                sxPop?.adapter?.notifyItemChanged(1)
            }
            sxPop?.show(it)
        }
    }

    fun initTabLayout() {
        binding.vpMain.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
                super.onAttachedToRecyclerView(recyclerView)
                // A cache as large as the page count keeps all five page views from being recycled
                // when swiping.
                recyclerView.setItemViewCacheSize(itemCount)
            }

            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }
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

        // autoRefresh is true and smoothScroll false, so picking a distant tab jumps straight to
        // it; each tab gets a custom view one fifth of the screen wide, titled by position from
        // tabTexts.
        TabLayoutMediator(binding.tabLayoutTop, binding.vpMain, true, false) { tab, position ->
            val item = ItemTabTextBinding.inflate(
                LayoutInflater.from(binding.root.context),
                binding.root,
                false
            )
            item.tvTabName.layoutParams.width = UIUtilsSl.getScreenWidth() / 5
            item.tvTabName.text = tabTexts[position]
            item.tvTabName.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
            item.tvTabName.setTextSize(14f)
            item.tvTabName.setTypeface(Typeface.DEFAULT)

            tab.customView = item.root
        }.attach()


        // Missing extra means tab 0, the all-orders page.
        binding.tabLayoutTop.selectTab(binding.tabLayoutTop.getTabAt(intent.getIntExtra("index", 0)))
    }

    companion object {
        /**
         * Callers pass one of the INDEX_ constants below; initTabLayout reads it back from the
         * "index" extra.
         */
        fun goHere(index: Int = 0) {
            val bundle = Bundle()
            bundle.putInt("index", index)
            UIUtilsSl.startActivity(OrderListActivity::class.java, bundle)
        }

        /**
         * Tab positions, in the same order as tabTexts and fragments.
         */
        const val INDEX_ALL = 0
        const val INDEX_DSHE = 1
        const val INDEX_DFH = 2
        const val INDEX_DSH = 3
        const val INDEX_YWC = 4
    }
}
