/*
 * Shows the history list that the class's own comment names, one card per
 * DealerYhqSendHistoryItemBean. Its view model comes from Koin's sharedViewModel, so this fragment
 * uses the hosting activity's instance. Each card shows fixed labels followed by the bean's
 * fields. The order number, obtain time and use time rows are hidden when those values are null or
 * empty.
 */
package com.jaldabex.module.dealer.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.bean.DealerYhqSendHistoryItemBean
import com.jaldabex.module.dealer.databinding.ItemDealerYhqSendHistoryBinding
import com.jaldabex.module.dealer.viewmodel.DealerYhqSendHistoryViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration

/**
 * 历史赠送列表
 */
open class DealerYhqSendHistoryListFragment :
    BaseMVVMRecycleFragment<DealerYhqSendHistoryItemBean, DealerYhqSendHistoryViewModel, ItemDealerYhqSendHistoryBinding>() {

    override val mViewModel: DealerYhqSendHistoryViewModel by sharedViewModel()

    /**
     * Adds one divider decoration to the list, drawn with the fenge_line_10_tran drawable.
     * activity!! assumes the fragment is attached when this runs.
     */
    override fun setFGLine(rv: RecyclerView) {
        rv.addItemDecoration(
            DividerItemDecoration(
                activity!!,
                1,
                R.drawable.fenge_line_10_tran
            )
        )
    }

    override fun setData(
        itemViewBinding: ItemDealerYhqSendHistoryBinding,
        item: DealerYhqSendHistoryItemBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        // Each label is followed by a full-width space. The name, obtain method, usage and coupon
        // id rows have no visibility check, so they always show, even when their value is empty.
        itemViewBinding.tvKhxm.text = "客户姓名　${item.user_name}"
        itemViewBinding.tvHdfs.text = "获得方式　${item.type_name}"
        itemViewBinding.tvSyqk.text = "使用情况　${item.type_use_name}"
        itemViewBinding.tvDdbh.text = "订单编号　${item.order_sn}"
        // The text is set before the visibility check. Example: a null order_sn yields text ending
        // in "null", but the row is GONE, so that text is never visible.
        itemViewBinding.tvDdbh.visibility = if (item.order_sn.isNullOrEmpty()) View.GONE else View.VISIBLE
        itemViewBinding.tvYhqbh.text = "优惠券编号　${item.coupon_id}"
        itemViewBinding.tvHqsj.text = "获取时间　${item.create_time}"
        itemViewBinding.tvHqsj.visibility = if (item.create_time.isNullOrEmpty()) View.GONE else View.VISIBLE
        itemViewBinding.tvSysj.text = "使用时间　${item.use_time}"
        itemViewBinding.tvSysj.visibility = if (item.use_time.isNullOrEmpty()) View.GONE else View.VISIBLE

    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemDealerYhqSendHistoryBinding {
        return ItemDealerYhqSendHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    /**
     * Tapping a card does nothing.
     */
    override fun onItemClick(
        item: DealerYhqSendHistoryItemBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
    }
}
