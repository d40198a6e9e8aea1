/*
 * Shows a list of CwtjZjzhItemBean records using the same BaseMVVMRecycleFragment callbacks:
 * initItemViewBinding inflates each row and setData fills it. The data comes from a
 * CwtjZjzhListViewModel that is shared through the host activity's Koin scope. setData writes the
 * time, name and type as they are, turns the status code into a label, formats the two money
 * fields with UIUtilsSl and hides the balance line when it has no value.
 */
package com.jaldabex.module.cwtj.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.freddy.silhouette.ext.dp
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.cwtj.bean.CwtjZjzhItemBean
import com.jaldabex.module.cwtj.databinding.CwtjItemZjzhBinding
import com.jaldabex.module.cwtj.viewmodel.CwtjZjzhListViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import tools.shenle.slbaseandroid.R
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class CwtjZjzhListFragment :
    BaseMVVMRecycleFragment<CwtjZjzhItemBean, CwtjZjzhListViewModel, CwtjItemZjzhBinding>() {
    override fun setFGLine(rv: RecyclerView) {
        rv.addItemDecoration(
            DividerItemDecoration(
                requireActivity(),
                1,
                R.drawable.fenge_line_2,
                13.dp
            )
        )
    }

    companion object {
        fun getInstance() = CwtjZjzhListFragment()
    }

    /**
     * The view model is resolved lazily with no locking, so it must only be read from the main
     * thread.
     */
    override val mViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<CwtjZjzhListViewModel>()
    }

    override fun setData(
        itemViewBinding: CwtjItemZjzhBinding,
        item: CwtjZjzhItemBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.tvTime.dealerText = item.create_time
        itemViewBinding.tvZjzh.dealerText = item.pay_name
        itemViewBinding.tvType.dealerText = item.type_name
        // The status codes "-1", "1" and "0" map to voided, completed and under review. Any other
        // code is appended to the unknown-status label: "2" gives "未知状态2", and null gives
        // "未知状态null" through the string template.
        itemViewBinding.tvStatus.dealerText = (
            when (item.status) {
                "-1" -> "已作废"
                "1" -> "已完成"
                "0" -> "审核中"
                else -> "未知状态${item.status}"
            }
        )
        itemViewBinding.tvCzkk.dealerText = UIUtilsSl.formatPriceWithNull(item.money_paid)
        // The visibility is set on every bind, in both directions, so a recycled row never keeps
        // the state of an earlier item.
        itemViewBinding.tvSxf.visibility = if (item.balance_money.isNullOrEmpty()) View.GONE else View.VISIBLE
        itemViewBinding.tvSxf.dealerText = UIUtilsSl.formatPriceWithNull(item.balance_money)
        itemViewBinding.tvShtk.dealerText = item.remarks
    }

    /**
     * Inflates the row by reflection through the binding's static inflate method, without
     * attaching it, because the RecyclerView adds it to the list itself.
     */
    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): CwtjItemZjzhBinding {
        return CwtjItemZjzhBinding::class.java.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.javaPrimitiveType
        ).invoke(
            null,
            LayoutInflater.from(parent.context), parent, false
        ) as CwtjItemZjzhBinding
    }

    /**
     * Tapping a row does nothing.
     */
    override fun onItemClick(
        item: CwtjZjzhItemBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {

    }

}
