/*
 * Shows the refund records of one order as a list, with a status layout for loading states. The
 * activity is opened through goHere, which puts an optional order id in the extras. The view model
 * is built from the "type" extra. initListener subscribes to the view model's refund list and then
 * calls onRefresh, which requests the refunds for the stored order id. Each result marks loading
 * as successful and replaces the outer rows. Each row keeps its own nested goods list on a
 * RecyclerView inside the row, built the first time the row view is bound and reused after that.
 */
package com.jaldabex.module.ddgl.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.ddgl.bean.DdglRefundListItem
import com.jaldabex.module.ddgl.databinding.DdglActivityBaseListBinding
import com.jaldabex.module.ddgl.databinding.DdglItemOrderGoodsBinding
import com.jaldabex.module.ddgl.databinding.DdglItemRefundListBinding
import com.jaldabex.module.ddgl.bean.DdglRefundGoodsItem
import com.jaldabex.module.ddgl.getGiftStr
import com.jaldabex.module.ddgl.viewmodel.DdglRefundListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.LoadingLayout

class DdglOrderRefundListActivity :
    BaseMVVMActivity<DdglRefundListViewModel, DdglActivityBaseListBinding>(),
    MultiplesStatusViewInterface {
    override val isMainStatus: Boolean
        get() = true

    /**
     * Inflated on first access and kept for the activity's lifetime, so every later read gets the
     * same views.
     */
    override val binding: DdglActivityBaseListBinding by lazy {
        DdglActivityBaseListBinding.inflate(
            layoutInflater
        )
    }

    /**
     * Koin passes the "type" extra as the view model's constructor parameter, read as 0 when the
     * extra is missing.
     */
    override val mViewModel: DdglRefundListViewModel by viewModel {
        parametersOf(
            intent?.getIntExtra(
                "type", 0
            )
        )
    }

    companion object {
        /**
         * When order_id is null, no "orderId" key is put in the bundle, so onRefresh reads its
         * default of 0.
         */
        fun goHere(order_id: Int? = null) {
            val bundle = Bundle()
            order_id?.let {
                bundle.putInt("orderId", it)
            }
            UIUtilsSl.startActivity(DdglOrderRefundListActivity::class.java, bundle)
        }
    }

    /**
     * Stays null until initView runs; the safe call in the observer skips updating rows before
     * that.
     */
    private var adapter: DefaultRecyclerAdapter<DdglRefundListItem, DdglItemRefundListBinding>? = null
    /**
     * Supplies the layout that the status interface uses to switch between its loading states.
     */
    override fun getMultiplesStatusView(): LoadingLayout {
        return binding.multipleStatusView
    }

    override fun initView() {
        binding.tvTitleTop.text = "售后详情"
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rvMain, object : BaseAdapterInterface<DdglRefundListItem, DdglItemRefundListBinding> {

                override fun initItemViewBinding(
                    parent: ViewGroup, viewType: Int
                ): DdglItemRefundListBinding {
                    return DdglItemRefundListBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                }

                override fun setData(
                    itemViewBinding: DdglItemRefundListBinding,
                    item: DdglRefundListItem,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    // The order fields use safe calls, so a row whose order_info is null shows no
                    // consignee and the text "null" for the order number.
                    itemViewBinding.tvRefundState.text = item.refund_status_str
                    itemViewBinding.tvConsignee.text = item.order_info?.consignee
                    itemViewBinding.tvSn.text = "订单编号：${item.order_info?.order_sn}"
                    // Only an is_distributor value of exactly 1 gives the first label; 0, any
                    // other number or null gives the second.
                    itemViewBinding.tvFhTitle.text =
                        if (item.is_distributor == 1) "仓库发货" else "门店现货"
                    // Row views are recycled, so a view that was bound before already has a goods
                    // adapter. The cast is null only on the first bind of a fresh view, which
                    // means the nested adapter and its item binding are created once per view
                    // instead of once per bind.
                    var dczhBindingAdapter =
                        itemViewBinding.rvGoods.adapter as DefaultRecyclerAdapter<DdglRefundGoodsItem, DdglItemOrderGoodsBinding>?
                    if (dczhBindingAdapter == null) {
                        var dczhBinding: BaseAdapterInterface<DdglRefundGoodsItem, DdglItemOrderGoodsBinding> =
                            object : BaseAdapterInterface<DdglRefundGoodsItem, DdglItemOrderGoodsBinding> {
                                override fun initItemViewBinding(
                                    parent: ViewGroup,
                                    viewType: Int
                                ): DdglItemOrderGoodsBinding {
                                    return DdglItemOrderGoodsBinding.inflate(
                                        LayoutInflater.from(parent.context), parent, false
                                    )

                                }

                                override fun setData(
                                    itemViewBinding: DdglItemOrderGoodsBinding,
                                    item: DdglRefundGoodsItem,
                                    layoutPosition: Int,
                                    itemViewType: Int,
                                    helper: BaseViewHolder
                                ) {
                                    loadImage(
                                        this@DdglOrderRefundListActivity, item.goods_thumbnail, itemViewBinding.ivGoods
                                    )
                                    itemViewBinding.tvGoodsName.text =
                                        item.act_flag.getGiftStr() + item.goods_name
                                    itemViewBinding.tvGoodsDesc.text = item.sku_name
                                    // A null price shows an empty string instead of a formatted
                                    // "0".
                                    itemViewBinding.tvGoodsPrice.text =
                                        item.goods_price?.let { UIUtilsSl.formatPrice(it).toString() } ?: ""
                                    itemViewBinding.tvGoodsCount.text =
                                        "x${item.refund_number}"
                                }
                            }
                        dczhBindingAdapter =
                            DefaultRecyclerAdapter.getInstanceLinearLayout<DdglRefundGoodsItem, DdglItemOrderGoodsBinding>(
                                itemViewBinding.rvGoods,
                                dczhBinding,
                                object : DefaultRecyclerAdapter.OnItemClick<DdglRefundGoodsItem> {
                                    override fun onItemClick(item: DdglRefundGoodsItem, position: Int) {
                                    }
                                }
                            )
                    }

                    // The goods list is replaced on every bind, so a recycled view never keeps the
                    // goods of the row it showed before.
                    dczhBindingAdapter.apply {
                        setList(item.refund_goods_list)
                    }
                    itemViewBinding.tvPsfs.text = "配送方式：${item.refund_delivery_type_str}"
                    // A missing refund amount is formatted as "0" so the label always shows a
                    // price.
                    itemViewBinding.tvOrderPrice.text = "已支付：${UIUtilsSl.formatPrice(item.refund_goods_money ?: "0")}"
                    itemViewBinding.tvLxmj.visibility = View.GONE
                    itemViewBinding.tvDetail.text = "查看详情"
                    // The listener is set again on every bind so that it captures the current
                    // row's item. A tap does nothing when refund_id is null.
                    itemViewBinding.tvDetail.setOnClickListener {
                        item.refund_id?.let {
                            DdglRefundDetailActivity.goHere(item.refund_id)
                        }
                    }
                }

            }
        )
    }

    override fun initListener() {
        super.initListener()
        // Each emitted result sets the load state to Success and replaces all rows. A null result
        // passes a null list to setList.
        mViewModel.refundListBeanM.observe(mContext as LifecycleOwner) {
            mViewModel.loadState.value = LoadState.Success()
            adapter?.setList(it?.order_list)
        }
        // The first request is sent only after the observer is registered, so its result reaches
        // the adapter.
        onRefresh()
    }

    override fun onRefresh() {
        // Reads 0 when the activity was started without an order id.
        val orderId = intent.getIntExtra("orderId", 0)
        mViewModel.getRefundListByOrder(orderId)
    }
}
