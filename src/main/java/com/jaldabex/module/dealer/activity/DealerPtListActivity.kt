/*
 * Shows four DealerPtListFragment pages, built with keys "1" to "4", in a swipeable ViewPager2
 * tied to a tab strip, under a top bar and a search box. initView sets up the bar, then builds the
 * pager adapter and tabs, then wires the search callback. Pager position, fragments index and
 * tabTexts index all point to the same page. The label of the selected tab is drawn bold and the
 * others are drawn plain.
 */
package com.jaldabex.module.dealer.activity

import android.graphics.Typeface
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.databinding.ItemTabTextBinding
import com.jaldabex.library.base.viewmodel.NomorlViewModel
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.databinding.ActivityDealerYhqListBinding
import com.jaldabex.module.dealer.fragment.DealerPtListFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class DealerPtListActivity : BaseMVVMActivity<NomorlViewModel, ActivityDealerYhqListBinding>(){

    companion object{
        /**
         * Starts this screen through UIUtilsSl with no extras, so every launch shows the same four
         * pages.
         */
        fun goHere() {
            UIUtilsSl.startActivity(DealerPtListActivity::class.java)
        }
    }
    override val isMainStatus = true
    override val binding: ActivityDealerYhqListBinding by lazy {
        ActivityDealerYhqListBinding.inflate(layoutInflater)
    }
    override val mViewModel: NomorlViewModel by viewModel()
    /**
     * Built once per activity instance. Index i is the page at pager position i, so the fragment
     * with key "3" sits at position 2. Keep the order in step with tabTexts.
     */
    private val fragments = arrayListOf(
            DealerPtListFragment.getInstance("1"),
            DealerPtListFragment.getInstance("2"),
            DealerPtListFragment.getInstance("3"),
            DealerPtListFragment.getInstance("4")
    )
    /**
     * Must hold at least as many labels as fragments has pages, because the mediator reads
     * tabTexts[position] for each position below itemCount.
     */
    private val tabTexts = arrayOf("未开始", "进行中", "已结束", "已失效")

    override fun initView() {
        super.initView()
        binding.rlTop.dealerName = "多人拼团"
        binding.rlTop.dealerOtherName = "新增"
        // The top bar's extra action opens DealerCreatePtActivity.
        binding.rlTop.setOtherOnClickListener {
            DealerCreatePtActivity.goHere()
        }
        initTabLayout()
        initSearchHolder()
    }

    private fun initSearchHolder() {
        binding.dstSearchTop.dealerName = "搜索活动名称"
        binding.dstSearchTop.startSarch = {
            // The search text goes only to the page of the selected tab. The page the pager holds
            // under its tag is used, so pages restored after recreation are reached too.
            val position = binding.tabLayoutTop.selectedTabPosition
            (supportFragmentManager.findFragmentByTag("f$position") as? DealerPtListFragment ?: fragments[position]).onReload(it)
        }
    }

    fun initTabLayout() {
        binding.vpMain.adapter = object : FragmentStateAdapter(this.supportFragmentManager, this.lifecycle) {
            // With itemCount of 4, all four page views stay cached, so swiping back and forth does
            // not rebind them.
            override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
                super.onAttachedToRecyclerView(recyclerView)
                // 设置Fragment最大缓存
                recyclerView.setItemViewCacheSize(itemCount)
            }

            override fun getItemCount(): Int {
                return fragments.size
            }

            // Returns the prebuilt instance rather than a new one, so the search fallback in
            // initSearchHolder reaches the same object.
            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }
        }
        binding.vpMain.isUserInputEnabled = true // 可滑动， false不可滑动
        binding.tabLayoutTop.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Only tabs with a custom view are styled; the mediator below sets one for each
                // tab.
                tab?.customView?.let {
                    ItemTabTextBinding.bind(it).tvTabName.typeface = Typeface.DEFAULT_BOLD
                }
            }

            // Restores the regular weight so only one label stays bold at a time.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.let {
                    ItemTabTextBinding.bind(it).tvTabName.typeface = Typeface.DEFAULT
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // The library arguments set autoRefresh on, so tabs are rebuilt if the adapter changes.
        // They set smoothScroll off, so a tab tap jumps straight to its page. Each tab gets its
        // own inflated label view, which starts plain.
        TabLayoutMediator(binding.tabLayoutTop, binding.vpMain, true, false) { tab, position ->
            var vgItem = ItemTabTextBinding.inflate(LayoutInflater.from(binding.root.context), binding.root, false)
            vgItem.tvTabName.text = tabTexts[position]
            vgItem.tvTabName.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
            vgItem.tvTabName.textSize = 14f
            vgItem.tvTabName.typeface = Typeface.DEFAULT
            tab.customView = vgItem.root
        }.attach() //调用attach才生效
    }
}
