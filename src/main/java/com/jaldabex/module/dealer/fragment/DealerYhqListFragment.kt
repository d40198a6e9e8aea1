/*
 * Shows a list of coupon items in a RecyclerView, and the view model's type_id decides how each
 * row is styled and which buttons it shows. getInstance stores type_id and keyword as arguments,
 * and initData copies them into the view model. setData fills each row. Either of two event-bus
 * keys, or a call to onReload, starts a refresh. Row buttons open the create/edit, send or
 * send-history screens, and the end button calls overYhq on the view model once the user confirms
 * in a dialog.
 */
package com.jaldabex.module.dealer.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.activity.DealerCreateYhqActivity
import com.jaldabex.module.dealer.activity.DealerYhqSendActivity
import com.jaldabex.module.dealer.activity.DealerYhqSendHistoryActivity
import com.jaldabex.module.dealer.bean.DealerYhqItemBean
import com.jaldabex.module.dealer.databinding.ItemDealerYhqBinding
import com.jaldabex.module.dealer.viewmodel.DealerYhqListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.baseall.extensions.isEmptyOr0
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.view.BaseMessageDialog

class DealerYhqListFragment : BaseMVVMRecycleFragment<DealerYhqItemBean, DealerYhqListViewModel, ItemDealerYhqBinding>() {
    override val mViewModel: DealerYhqListViewModel by viewModel()
    /**
     * One dialog field serves every row, because showMsgTC receives it and the result replaces it.
     */
    private var overTc: BaseMessageDialog? = null

    override fun setFGLine(rv: RecyclerView) {
        rv.addItemDecoration(
            DividerItemDecoration(
                requireActivity(),
                LinearLayoutManager.VERTICAL,
                R.drawable.fenge_line_10_tran
            )
        )
    }

    override fun initListener() {
        super.initListener()
        // Both bus keys trigger the same full refresh and ignore the String payload. Passing this
        // as the owner ties each subscription to the fragment's lifecycle.
        LiveEventBus.get("notify_dealer_yhq", String::class.java).observe(this) {
            mViewModel.onRefresh()
        }
        LiveEventBus.get("notify_dealer_user_yhq", String::class.java).observe(this) {
            mViewModel.onRefresh()
        }
    }

    override fun initData() {
        // If the arguments are missing, or hold no type_id, the value falls back to "2". A missing
        // keyword stays null.
        mViewModel.type_id = arguments?.getString("type_id") ?: "2"
        mViewModel.keyword = arguments?.getString("keyword")
    }

    override fun onItemClick(
        item: DealerYhqItemBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Opens the coupon with the false flag, the same call the tvSee button makes.
        DealerCreateYhqActivity.goHere(item.coupon_id, false)
    }

    override fun setData(
        itemViewBinding: ItemDealerYhqBinding,
        item: DealerYhqItemBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.also {
            it.tvMoney.text = "${item.money}元"
            // Money and order-money text are selected only when type_id is "3", so a state-based
            // style can mark that list apart.
            it.tvMoney.isSelected = mViewModel.type_id == "3"

            it.tvOrderMoney.text = "满${item.order_money}可用"
            it.tvOrderMoney.isSelected = mViewModel.type_id == "3"

            it.tvYhqName.text = "${item.coupon_name}（${item.goods}）"
            // A non-empty, non-zero effective_days takes priority. Otherwise all three times must
            // be non-null, but only the use times are shown. They are strings parsed with toLong,
            // so a non-numeric value throws NumberFormatException.
            if (!item.effective_days.isEmptyOr0()) {
                it.tvYhqDate.text = "发放后${item.effective_days}天有效"
            } else if (item.grant_start_time != null && item.use_start_time != null && item.use_end_time != null) {
                it.tvYhqDate.text =
                    "${TimeUtil.getDate2String(item.use_start_time!!.toLong(), "yyyy-MM-dd HH:mm:ss")}至${
                        TimeUtil.getDate2String(
                            item.use_end_time!!.toLong(),
                            "yyyy-MM-dd HH:mm:ss"
                        )
                    }"
            } else {
                // Cleared explicitly so a recycled row does not keep the previous item's date.
                it.tvYhqDate.text = ""
            }

            // coupon_type "1" gets one pair of column labels, and every other type gets the second
            // pair.
            it.tvYlqT.text = if (item.coupon_type == "1") "已发放(张)" else "已领取(张)"
            it.tvSyT.text = if (item.coupon_type == "1") "未使用(张)" else "剩余(张)"
            it.tvYlq.text = item.send_number
            it.tvYsy.text = item.use_number
            it.tvSy.text = item.surplus_number

            // Example: type_id "2" with coupon_type "1" shows edit and end but hides send. With
            // type_id "3", only view and send-history are visible.
            it.tvFaf.isVisible = mViewModel.type_id != "3" && item.coupon_type != "1"
            it.tvEdit.isVisible = mViewModel.type_id != "3"
            it.tvOver.isVisible = mViewModel.type_id != "3"

            it.tvSee.isVisible = mViewModel.type_id == "3"
            it.tvFfjl.isVisible = mViewModel.type_id == "3"

            // Listeners are set again on every bind so they capture this item and not the one the
            // recycled row held before.
            it.tvFaf.setOnClickListener {
                item.coupon_id?.let { it1 -> DealerYhqSendActivity.goHere(it1) }
            }

            it.tvEdit.setOnClickListener {
                DealerCreateYhqActivity.goHere(item.coupon_id)
            }

            // overYhq runs only from the dialog's confirm callback, never directly on click.
            it.tvOver.setOnClickListener {
                overTc =
                    showMsgTC(
                        requireActivity(),
                        overTc,
                        {
                            mViewModel.overYhq(item.coupon_id)
                        },
                        "您好，确定让此活动结束吗？"
                    ).setShowDsc("结束后，客户无法再获取该优惠券，但之前已经获取的优惠券，在有效期仍可以使用", Gravity.START)
            }

            it.tvSee.setOnClickListener {
                DealerCreateYhqActivity.goHere(item.coupon_id, false)
            }

            it.tvFfjl.setOnClickListener {
                item.coupon_id?.let { it1 -> DealerYhqSendHistoryActivity.goHere(it1) }
            }
        }
    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemDealerYhqBinding {
        return ItemDealerYhqBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    /**
     * Swaps in the new keyword and refreshes through the base class. type_id stays as set in
     * initData.
     */
    fun onReload(keyword: String?) {
        mViewModel.keyword = keyword
        onRefresh()
    }

    companion object {
        fun getInstance(type_id: String, keyword: String? = null): DealerYhqListFragment {
            val fragment = DealerYhqListFragment()
            val bundle = Bundle()
            bundle.putString("type_id", type_id)
            // A null keyword is stored as null and read back as null in initData.
            bundle.putString("keyword", keyword)
            fragment.arguments = bundle
            return fragment
        }

        fun getInstance(
            bundle: Bundle?
        ): DealerYhqListFragment {
            val fragment = DealerYhqListFragment().apply {
                // The bundle is used as given. With a null bundle, initData falls back to "2" and
                // a null keyword.
                arguments = bundle
            }
            return fragment
        }

    }
}
