/*
 * Shows a three-tab list of order activities, one DealerActListFragment per tab, inside a
 * ViewPager2 linked to a TabLayout, with a search bar and an add button in the top bar. initView
 * sets up the top bar, then the tabs and pager, then the search. The fragments list and tabTexts
 * are matched by index, so both must keep the same length. A search runs on the page of the
 * currently selected tab, and the add button opens DealerCreateActActivity.
 */
package com.jaldabex.module.dealer.activity

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.databinding.ItemTabTextBinding
import com.jaldabex.library.base.viewmodel.NomorlViewModel
import com.jaldabex.module.dealer.BuildConfig
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.databinding.ActivityDealerYhqListBinding
import com.jaldabex.module.dealer.fragment.DealerActListFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 订单活动列表页
 */
class DealerActListActivity : BaseMVVMActivity<NomorlViewModel, ActivityDealerYhqListBinding>() {

    override val isMainStatus = true
    override val mViewModel by viewModel<NomorlViewModel>()
    override val binding by viewBinding<ActivityDealerYhqListBinding>()

    /**
     * Built once with the activity. Index 0, 1 and 2 are the pages for tabTexts at the same index,
     * and the adapter hands out these same instances.
     */
    private val fragments = arrayListOf<DealerActListFragment>(
        DealerActListFragment.getInstance("0"),
        DealerActListFragment.getInstance("1"),
        DealerActListFragment.getInstance("2")
    )

    private val tabTexts = arrayOf("未开始", "进行中", "已结束")

    override fun initView() {
        super.initView()
        binding.rlTop.dealerName = "订单活动"
        binding.rlTop.dealerOtherName = "新增"
        binding.rlTop.setOtherOnClickListener {
            //新建活动
            DealerCreateActActivity.goHere()
        }
        initTabLayout()
        initSearchHolder()
    }


    private fun initSearchHolder() {
        binding.dstSearchTop.apply {
            dealerName = "按照活动名称搜索"
            // FragmentStateAdapter tags each fragment it adds as "f" plus its item id, which here
            // is the position, so selecting tab 2 looks up "f2". If no fragment with that tag is
            // attached yet, the instance from fragments is used instead.
            startSarch = { s ->
                val position = binding.tabLayoutTop.selectedTabPosition
                ((supportFragmentManager.findFragmentByTag("f$position") as? DealerActListFragment)
                    ?: fragments.get(position)).onReload(s)
            }
        }
    }

    fun initTabLayout() {
        //设置内容ViewPager adapter
        binding.vpMain.adapter = object :
            FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
                super.onAttachedToRecyclerView(recyclerView)
                //缓存全部页面
                recyclerView.setItemViewCacheSize(itemCount)
            }

            override fun getItemCount(): Int = fragments.size
            override fun createFragment(position: Int): Fragment = fragments[position]
        }
        //用户是否可以滑动,平时设置为true
        binding.vpMain.isUserInputEnabled = true
        binding.tabLayoutTop.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Only in debug builds, every child of the selected tab's view gets a red-tinted
                // background. onTabUnselected does nothing, so the tint stays after another tab is
                // picked.
                if (BuildConfig.DEBUG) {
                    tab.view.children.forEach { child ->
                        child.background = UIUtilsSl.getDrawable(
                            com.google.android.material.R.drawable.abc_btn_colored_material,
                            Color.RED
                        )
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // The mediator creates one tab per page. The true and false arguments turn on auto-refresh
        // when the adapter changes and turn off smooth scrolling on tab clicks.
        TabLayoutMediator(
            binding.tabLayoutTop, binding.vpMain, true, false
        ) { tab, position ->
            val tvBind = ItemTabTextBinding.inflate(
                LayoutInflater.from(binding.root.context),
                binding.root,
                false
            )
            tvBind.tvTabName.text = tabTexts[position]
            tvBind.tvTabName.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
            tvBind.tvTabName.textSize = 14f
            tvBind.tvTabName.typeface = Typeface.DEFAULT//未选中标签的正常字体
            tab.customView = tvBind.root
        }.attach()

    }

    companion object{
        fun goHere(){
            UIUtilsSl.startActivity(DealerActListActivity::class.java)
        }
    }
}
