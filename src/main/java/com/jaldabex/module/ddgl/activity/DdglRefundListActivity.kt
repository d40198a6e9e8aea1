/*
 * Shows the refund lists as tabs, one DdglRefundListFragment per entry of types. The tab titles
 * come from tabTexts at the same index. goHere can pass a type, and initView selects the matching
 * tab after the ViewPager2 and TabLayoutMediator are wired.
 */
package com.jaldabex.module.ddgl.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.viewmodel.NomorlViewModel
import com.jaldabex.module.ddgl.databinding.DdglActivityTabListBinding
import com.jaldabex.module.ddgl.fragment.DdglRefundListFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 售后管理：按售后状态分页签的售后单列表
 */
class DdglRefundListActivity : BaseMVVMActivity<NomorlViewModel, DdglActivityTabListBinding>() {
    companion object {
        /**
         * @param type 打开时选中的售后状态(DdglRefundListFragment.TYPE_*)，为空时选中第一页
         */
        fun goHere(type: Int? = null) {
            val bundle = Bundle()
            // If no type is given, nothing is stored, and the lookup in initView gets types[0].
            type?.let { bundle.putInt("type", it) }
            UIUtilsSl.startActivity(DdglRefundListActivity::class.java, bundle)
        }
    }

    override val isMainStatus = true

    override val mViewModel: NomorlViewModel by viewModel()

    override val binding: DdglActivityTabListBinding by lazy { DdglActivityTabListBinding.inflate(layoutInflater) }

    /**
     * Index i here must match index i in tabTexts, or the tabs get wrong titles.
     */
    private val types = arrayOf(
        DdglRefundListFragment.TYPE_DSJCL,
        DdglRefundListFragment.TYPE_DMJCL,
        DdglRefundListFragment.TYPE_DSJSH,
        DdglRefundListFragment.TYPE_COMPLETED,
        DdglRefundListFragment.TYPE_CLOSED
    )
    private val tabTexts = arrayOf("待商家处理", "待买家处理", "待商家收货", "已完成", "已取消")

    /**
     * Created as soon as the activity is constructed, and reused by createFragment for every
     * position.
     */
    private val fragments = types.map { DdglRefundListFragment.getInstance(it) }

    override fun initView() {
        super.initView()
        binding.tvTitleTop.text = "售后管理"
        binding.vpMain.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
                super.onAttachedToRecyclerView(recyclerView)
                // Sets the view cache to the page count, so no page's view is dropped and rebound
                // while switching.
                recyclerView.setItemViewCacheSize(itemCount)
            }

            override fun getItemCount() = fragments.size

            override fun createFragment(position: Int): Fragment = fragments[position]
        }
        TabLayoutMediator(binding.tabLayoutTop, binding.vpMain) { tab, position ->
            tab.text = tabTexts[position]
        }.attach()
        // indexOf returns -1 for an unknown type, so both that case and index 0 skip the switch.
        val index = types.indexOf(intent.getIntExtra("type", types[0]))
        // false jumps straight to the tab without a smooth scroll.
        if (index > 0) binding.vpMain.setCurrentItem(index, false)
    }
}
