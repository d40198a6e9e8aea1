/*
 * Shows the order lists as tabs. types, tabTexts and fragments are parallel arrays, with one
 * DdglOrderListFragment per type, and initView joins them through ViewPager2 and
 * TabLayoutMediator. goHere puts an optional type in the bundle, and initView opens the tab whose
 * type matches it.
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
import com.jaldabex.module.ddgl.fragment.DdglOrderListFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 订单管理：按订单状态分页签的订单列表
 */
class DdglOrderListActivity : BaseMVVMActivity<NomorlViewModel, DdglActivityTabListBinding>() {
    companion object {
        /**
         * @param type 打开时选中的订单状态(DdglOrderListFragment.TYPE_*)，为空时选中第一页
         */
        fun goHere(type: Int? = null) {
            val bundle = Bundle()
            // Without a type the extra is absent, and initView falls back to types[0].
            type?.let { bundle.putInt("type", it) }
            UIUtilsSl.startActivity(DdglOrderListActivity::class.java, bundle)
        }
    }

    override val isMainStatus = true

    override val mViewModel: NomorlViewModel by viewModel()

    override val binding: DdglActivityTabListBinding by lazy { DdglActivityTabListBinding.inflate(layoutInflater) }

    /**
     * This order sets the tab order and must line up with tabTexts index by index.
     */
    private val types = arrayOf(
        DdglOrderListFragment.TYPE_TO_BE_PAID,
        DdglOrderListFragment.TYPE_TO_BE_SHIPPED,
        DdglOrderListFragment.TYPE_PART_SHIPPED,
        DdglOrderListFragment.TYPE_SHIPPED,
        DdglOrderListFragment.TYPE_COMPLETED,
        DdglOrderListFragment.TYPE_REFUNDED,
        DdglOrderListFragment.TYPE_CLOSED
    )
    private val tabTexts = arrayOf("待付款", "待发货", "部分发货", "已发货", "已完成", "退款中", "已关闭")

    /**
     * Built once, when the activity is created; createFragment returns these same instances.
     */
    private val fragments = types.map { DdglOrderListFragment.getInstance(it) }

    override fun initView() {
        super.initView()
        binding.tvTitleTop.text = "订单管理"
        binding.vpMain.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
                super.onAttachedToRecyclerView(recyclerView)
                // Keeps every page's view in RecyclerView's cache, so pages already built are not
                // rebound when the user swipes back to them.
                recyclerView.setItemViewCacheSize(itemCount)
            }

            override fun getItemCount() = fragments.size

            override fun createFragment(position: Int): Fragment = fragments[position]
        }
        TabLayoutMediator(binding.tabLayoutTop, binding.vpMain) { tab, position ->
            tab.text = tabTexts[position]
        }.attach()
        // A type not in types gives -1; both -1 and 0 leave the first tab showing.
        val index = types.indexOf(intent.getIntExtra("type", types[0]))
        // Passing false switches tabs without the scroll animation.
        if (index > 0) binding.vpMain.setCurrentItem(index, false)
    }
}
