/*
 * Shows a scrolling list of CwtjTxjlItemBean records on top of BaseMVVMRecycleFragment, which owns
 * the RecyclerView and adapter and calls back into the overrides here. Each row is inflated by
 * initItemViewBinding and then filled by setData, which writes the status, the time, the rejection
 * reason and a signed, coloured amount. The rows come from a CwtjTxjlListViewModel that Koin
 * resolves in the host activity's scope, so every fragment in that activity shares one instance.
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
import com.jaldabex.module.cwtj.bean.CwtjTxjlItemBean
import com.jaldabex.module.cwtj.databinding.CwtjItemTxjlBinding
import com.jaldabex.module.cwtj.viewmodel.CwtjTxjlListViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import tools.shenle.slbaseandroid.R
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.baseall.extensions.isEmptyOr0
import tools.shenle.slbaseandroid.baseall.extensions.setTextWithVisible
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class CwtjTxjlListFragment :
    BaseMVVMRecycleFragment<CwtjTxjlItemBean, CwtjTxjlListViewModel, CwtjItemTxjlBinding>() {
    /**
     * Adds one divider decoration built from the fenge_line_2 drawable, with 13 dp converted to
     * pixels.
     */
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
        fun getInstance() = CwtjTxjlListFragment()
    }

    override fun initData() {
    }

    override fun initListener() {
        super.initListener()
    }

    /**
     * The view model is resolved on first access, with no locking, so it must only be read from
     * the main thread.
     */
    override val mViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<CwtjTxjlListViewModel>()
    }

    override fun onItemClick(
        item: CwtjTxjlItemBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {

    }

    override fun setData(
        itemViewBinding: CwtjItemTxjlBinding,
        item: CwtjTxjlItemBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.tvState.text = item.status_str
        itemViewBinding.tvDate.text = item.pay_time_str

        // The reason text carries the prefix "失败原因：" (failure reason) before reject_case.
        itemViewBinding.tvReson.setTextWithVisible(
            item.reject_case,
            "失败原因：${item.reject_case}"
        )

        // A "+" is added only when isEmptyOr0 reports false, and a null amount is formatted as
        // "0". For example, money "12.5" gives "+" followed by formatPrice("12.5"), while "0" or
        // null gives no sign.
        itemViewBinding.tvSfje.text = "${if (item.money.isEmptyOr0()) "" else "+"}${UIUtilsSl.formatPrice(item.money ?: "0")}"
        // The same isEmptyOr0 test picks the colour, so the sign and the colour always agree:
        // text_color_1 for an empty or zero amount and text_color_2 otherwise.
        itemViewBinding.tvSfje.setTextColor(
            UIUtilsSl.getColor(
                if (item.money.isEmptyOr0()) R.color.text_color_1 else R.color.text_color_2
            )
        )
    }

    /**
     * Calls the binding's static inflate(LayoutInflater, ViewGroup, boolean) through reflection.
     * It passes false so that the RecyclerView, not the inflater, attaches the row.
     */
    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): CwtjItemTxjlBinding {
        return CwtjItemTxjlBinding::class.java.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.javaPrimitiveType
        ).invoke(
            null,
            LayoutInflater.from(parent.context), parent, false
        ) as CwtjItemTxjlBinding
    }
}
