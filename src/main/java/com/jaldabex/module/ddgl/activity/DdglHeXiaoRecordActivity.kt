/*
 * Shows one order's verification record as a single-row list, fetched by the id passed in when the
 * screen is opened. `goHere` puts the id into a Bundle under "orderId". `initListener` first
 * observes `orderInfoBeanM` and then asks the view model for that order, so each result becomes
 * the only row of the outer adapter. Each row fills two optional sections, one driven by
 * `child_order.shop` (`llMdxh`) and one by `child_order.store` (`llCkfh`). Each section has a
 * nested goods list, and both nested lists share `mOrderGoodsAdapterInterface` and
 * `mDdglOrderGoodsItemClickListener`.
 */
package com.jaldabex.module.ddgl.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.ddgl.R
import com.jaldabex.module.ddgl.bean.DdglOrderGoodsItem
import com.jaldabex.module.ddgl.bean.DdglOrderListItem
import com.jaldabex.module.ddgl.databinding.DdglActivityBaseListBinding
import com.jaldabex.module.ddgl.databinding.DdglItemOrderGoodsBinding
import com.jaldabex.module.ddgl.databinding.DdglItemOrderListBinding
import com.jaldabex.module.ddgl.getGiftStr
import com.jaldabex.module.ddgl.viewmodel.DdglOrderDetailViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import tools.shenle.slbaseandroid.view.LoadingLayout

class DdglHeXiaoRecordActivity :
    BaseMVVMActivity<DdglOrderDetailViewModel, DdglActivityBaseListBinding>(),
    MultiplesStatusViewInterface {

    companion object {
        /**
         * With the default null `orderId` the extra is stored as null, so `getStringExtra` in
         * `initListener` returns null and no order is requested.
         */
        fun goHere(orderId: String? = null) {
            val bundle = Bundle().apply {
                putString("orderId", orderId)
            }

            UIUtilsSl.startActivity(DdglHeXiaoRecordActivity::class.java, bundle)
        }
    }

    override val binding: DdglActivityBaseListBinding by lazy {
        DdglActivityBaseListBinding.inflate(layoutInflater)
    }
    override val mViewModel: DdglOrderDetailViewModel by viewModel()

    /**
     * Assigned in `initData`, which is why the observer reaches it through a safe call.
     */
    private var adapter: DefaultRecyclerAdapter<DdglOrderListItem, DdglItemOrderListBinding>? = null
    private var callTc: BaseMessageDialog? = null

    override fun initData() {
        super.initData()

        // The outer list only ever receives a one-element list from the observer, so it shows one
        // order row.
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rvMain,

            object : BaseAdapterInterface<DdglOrderListItem, DdglItemOrderListBinding> {
                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int
                ): DdglItemOrderListBinding {
                    return DdglItemOrderListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                }

                override fun setData(
                    itemViewBinding: DdglItemOrderListBinding,
                    item: DdglOrderListItem,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    // Hidden in every row, whatever the order contains.
                    itemViewBinding.tvDfkTime.visibility = View.GONE

                    itemViewBinding.tvConsignee.text = item.consignee
                    // The marker is appended only when `order_split` is true; otherwise only a
                    // trailing space follows the number.
                    itemViewBinding.tvSn.text = "订单编号：${item.order_sn} ${if (item.order_split) "已拆单" else ""}"

                    // ------------------门店销号 start-----------------
                    item.child_order?.shop?.let {
                        itemViewBinding.llMdxh.visibility = View.VISIBLE

                        itemViewBinding.tvMdxhSn.text = "子单编号：${item.child_order?.shop?.order_sn}"
                        itemViewBinding.tvMdxhState.text = "已核销"

                        // When a row view is rebound, the adapter already attached to `rvMdxh` is
                        // reused, so a new nested adapter is created only the first time this
                        // binding shows a shop section.
                        val mAdapter = itemViewBinding.rvMdxh.adapter as DefaultRecyclerAdapter<DdglOrderGoodsItem, DdglItemOrderGoodsBinding>?
                            ?: DefaultRecyclerAdapter.getInstanceLinearLayout(
                                itemViewBinding.rvMdxh,
                                mOrderGoodsAdapterInterface,
                                mDdglOrderGoodsItemClickListener
                            )

                        mAdapter.setList(item.child_order?.shop?.sku_list)

                        // The shop section shows delivery and payment lines only when there is no
                        // store sub-order or the order is split. For example, with a store
                        // sub-order present and `order_split` false, both lines are hidden. The
                        // store section then shows its own lines.
                        if (item.child_order?.store == null || item.order_split) {
                            itemViewBinding.tvMdxhPsfs.visibility = View.VISIBLE
                            itemViewBinding.tvMdxhMoney.visibility = View.VISIBLE

                            // Codes 1, 2 and 3 map to the three labels; any other value, including
                            // null, gives empty text while the view stays visible.
                            itemViewBinding.tvMdxhPsfs.text = when (item.child_order?.shop?.delivery_type) {
                                1 -> "配送方式：门店配送"
                                2 -> "配送方式：快递配送"
                                3 -> "配送方式：到店自提"
                                else -> ""
                            }

                            // A null `money_paid` is formatted as "0" rather than left blank.
                            itemViewBinding.tvMdxhMoney.text = "已支付：${UIUtilsSl.formatPrice(item.child_order?.shop?.money_paid ?: "0")}"
                        } else {
                            itemViewBinding.tvMdxhPsfs.visibility = View.GONE
                            itemViewBinding.tvMdxhMoney.visibility = View.GONE
                        }

                    } ?: run {
                        // Hidden explicitly because a rebound row view may still show this section
                        // from an earlier item.
                        itemViewBinding.llMdxh.visibility = View.GONE
                    }
                    // ------------------门店销号 end-----------------

                    // ------------------仓库发货 start-----------------
                    item.child_order?.store?.let {
                        itemViewBinding.llCkfh.visibility = View.VISIBLE
                        itemViewBinding.tvCkfhSn.text = "子单编号：${item.child_order?.store?.order_sn}"
                        itemViewBinding.tvCkfhState.text = "已核销"

                        // Same reuse rule as the shop list, applied to `rvCkfh`.
                        val mAdapter = itemViewBinding.rvCkfh.adapter as DefaultRecyclerAdapter<DdglOrderGoodsItem, DdglItemOrderGoodsBinding>?
                            ?: DefaultRecyclerAdapter.getInstanceLinearLayout(
                                itemViewBinding.rvCkfh,
                                mOrderGoodsAdapterInterface,
                                mDdglOrderGoodsItemClickListener
                            )

                        mAdapter.setList(item.child_order?.store?.sku_list)

                        // Unlike the shop section, the visibility of `tvCkfhPsfs` and
                        // `tvCkfhMoney` is never set here, so they keep whatever visibility the
                        // layout gives them.
                        itemViewBinding.tvCkfhPsfs.text = when (item.child_order?.store?.delivery_type) {
                            1 -> "配送方式：门店配送"
                            2 -> "配送方式：快递配送"
                            3 -> "配送方式：到店自提"
                            else -> ""
                        }

                        itemViewBinding.tvCkfhMoney.text = "已支付：${UIUtilsSl.formatPrice(item.child_order?.store?.money_paid ?: "0")}"
                    } ?: run {
                        // Needed for the same rebinding reason as `llMdxh`.
                        itemViewBinding.llCkfh.visibility = View.GONE
                    }
                    // ------------------仓库发货 end-----------------

                }
            },

            fgLineDrawable = R.drawable.fenge_line_10_tran
        )
    }

    override fun initView() {
        super.initView()

        binding.tvTitleTop.text = "核销记录"
    }

    override fun initListener() {
        super.initListener()

        // Each emission replaces the whole list with that single order, so repeated results never
        // accumulate rows.
        mViewModel.orderInfoBeanM.observe(this) {
            adapter?.setList(listOf(it))
        }

        // 请求订单详情开始
        intent.getStringExtra("orderId")?.let {
            mViewModel.getOrderInfo(it)
        }
        // 请求订单详情结束
    }

    /**
     * One instance binds goods rows for both nested lists in every order row.
     */
    private val mOrderGoodsAdapterInterface = object : BaseAdapterInterface<DdglOrderGoodsItem, DdglItemOrderGoodsBinding> {
        override fun initItemViewBinding(
            parent: ViewGroup,
            viewType: Int
        ): DdglItemOrderGoodsBinding {
            return DdglItemOrderGoodsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }

        override fun setData(
            itemViewBinding: DdglItemOrderGoodsBinding,
            item: DdglOrderGoodsItem,
            layoutPosition: Int,
            itemViewType: Int,
            helper: BaseViewHolder
        ) {
            this@DdglHeXiaoRecordActivity.loadImage(item.goods_thumbnail, itemViewBinding.ivGoods)
            // `getGiftStr` of `act_flag` is prefixed to the name, while the raw `act_flag` value
            // is shown again as the description line.
            itemViewBinding.tvGoodsName.text = "${item.act_flag.getGiftStr()}${item.sku_name}"
            itemViewBinding.tvGoodsDesc.text = item.act_flag
            // A null `goods_price` is formatted as "0".
            itemViewBinding.tvGoodsPrice.text = "${UIUtilsSl.formatPrice(item.goods_price ?: "0")}"
            itemViewBinding.tvGoodsCount.text = "x${item.goods_number}"
        }
    }
    /**
     * An empty anonymous subclass, passed unchanged to every nested goods list.
     */
    private val mDdglOrderGoodsItemClickListener = object : DdglOrderGoodsItemClickListener() {}

    override val isMainStatus: Boolean = true

    /**
     * The binding's `multipleStatusView` serves as the status layout for this screen.
     */
    override fun getMultiplesStatusView(): LoadingLayout {
        return binding.multipleStatusView
    }

    override fun onRefresh() {
    }

}
