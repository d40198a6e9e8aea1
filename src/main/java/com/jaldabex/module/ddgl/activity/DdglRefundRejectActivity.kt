/*
 * Shows a screen for rejecting a refund request. It loads the refund whose id arrives in the
 * launch bundle, then fills the goods list, the amounts and a tip when the view model publishes
 * the refund. The reject button sends the typed reason with the loaded refund's id. The screen
 * shows a message and closes on any post to the refresh key of the event bus. initView attaches
 * whatever adapter initData created, so the list stays without an adapter if initView runs first.
 */
package com.jaldabex.module.ddgl.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.ddgl.R
import com.jaldabex.module.ddgl.bean.DdglRefundGoodsItem
import com.jaldabex.module.ddgl.bean.DdglRefundListItem
import com.jaldabex.module.ddgl.databinding.DdglActivityRefundRejectlBinding
import com.jaldabex.module.ddgl.getGiftStr
import com.jaldabex.module.ddgl.viewmodel.DdglRefundDetailViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import tools.shenle.slbaseandroid.adapter.DefaultFZRecyclerAdapter
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage

/**
 * 拒绝退款
 */
class DdglRefundRejectActivity
    : BaseMVVMActivity<DdglRefundDetailViewModel, DdglActivityRefundRejectlBinding>() {
    // Stays null until initData builds it, and the observer below only fills it through a safe
    // call.
    private var adapter: DefaultFZRecyclerAdapter<DdglRefundGoodsItem>? = null

    companion object {
        /**
         * Leaving refundId null puts no extra in the bundle, so the screen later reads 0 as the
         * id.
         */
        fun goHere(refundId: Int? = null) {
            val bundle = Bundle()
            refundId?.let {
                bundle.putInt("refundId", refundId)
            }
            UIUtilsSl.startActivity(
                DdglRefundRejectActivity::class.java, bundle
            )
        }
    }

    override val isMainStatus: Boolean = true

    override val binding: DdglActivityRefundRejectlBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        DdglActivityRefundRejectlBinding.inflate(layoutInflater)
    }

    override val mViewModel: DdglRefundDetailViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getViewModel<DdglRefundDetailViewModel>()
    }

    override fun initData() {
        super.initData()
        // The header binding below is empty, so the header layout shows exactly as inflated.
        adapter =
            DefaultFZRecyclerAdapter(R.layout.ddgl_item_order_goods,R.layout.ddgl_header_order_goods,null, object : DefaultFZRecyclerAdapter.BaseAdapterFZInterface<DdglRefundGoodsItem> {
                override fun setData(v: View, item: DdglRefundGoodsItem) {
                    loadImage(this@DdglRefundRejectActivity, item.goods_thumbnail, v.findViewById<ImageView>(R.id.iv_goods))
                    // Prefixes the gift marker derived from act_flag to the goods name.
                    v.findViewById<TextView?>(R.id.tv_goods_name)!!.text =
                        item.act_flag.getGiftStr() + item.goods_name
                    v.findViewById<TextView?>(R.id.tv_goods_desc)!!.text = item.sku_name
                    // A null price is formatted as "0" and is not left blank.
                    v.findViewById<TextView?>(R.id.tv_goods_price)!!.text =
                        UIUtilsSl.formatPrice(item.goods_price ?: "0").toString()
                    // Shows the quantity being refunded, for example "x2".
                    v.findViewById<TextView?>(R.id.tv_goods_count)!!.text = "x${item.refund_number}"
                }

                override fun setHeadData(v: View, item: DdglRefundGoodsItem) {
                }
            })
    }

    override fun initView() {
        super.initView()
        binding.tvTitleTop.text = "拒绝退款"
        binding.rvGoods.layoutManager = LinearLayoutManager(this)
        binding.rvGoods.adapter = adapter

    }

    override fun initListener() {
        super.initListener()
        // Each emission rebinds the whole screen and replaces both click listeners, so reject
        // always uses the latest refund's id.
        mViewModel.refundInfoBeanM.observe(this) { item: DdglRefundListItem ->
            binding.tvRejectTip.text = when (item.refund_type) {
                1 -> "建议你与买家协商后再确定是否退款。如你拒绝退款后，买家可修改退款申请重新发起退款；也可直接发起维权申请，会有客服介入处理。"
                else -> "建议你与买家协商后再确定是否退货退款。如你拒绝退款后，买家可修改退款申请重新发起退款；也可直接发起维权申请，会有客服介入处理。"
            }
            adapter?.setList(item.refund_goods_list)
            binding.tvOrderAmount.text =
                "实付款:${UIUtilsSl.formatPrice(item.refund_goods_money ?: "0")}"
            binding.infoViewRefundPrice.content = (
                UIUtilsSl.formatPrice(item.refund_money ?: "0").toString()
            )
            binding.tvCancel.setOnClickListener {
                onBackPressed()
            }
            binding.tvReject.setOnClickListener {
                // A reason of only spaces also counts as blank, so no request is sent.
                if (binding.etReason.text.isBlank()) {
                    showToast("请输入退款原因")
                    return@setOnClickListener
                }
                // A missing refund_id is sent as 0.
                mViewModel.refundReject(
                    item.refund_id ?: 0,
                    binding.etReason.text.toString()
                )
            }
        }
        // With no extra, 0 is requested anyway.
        val refundId = intent.getIntExtra("refundId", 0)
        mViewModel.getRefundInfo(
            refundId
        )

        // Shows the posted string, then closes the screen.
        LiveEventBus.get("notify_refund_refresh", String::class.java).observe(
            this
        ) {
            showToast(it)
            onBackPressed()
        }
    }

}
