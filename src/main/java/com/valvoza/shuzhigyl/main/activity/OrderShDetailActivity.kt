/*
 * Shows the detail of one after-sale return, picked by the "after_sale_id" extra that is handed to
 * the view model when it is created. onRefresh asks the view model to load the detail, and the
 * observer on shGoodsDetailM then rewrites every field of the screen. The click handlers read the
 * latest loaded value and do nothing until the first load has arrived. A refresh also runs
 * whenever "order_sh_refresh" is posted on the event bus.
 */
package com.valvoza.shuzhigyl.main.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.inteface.GoodsImgInterface
import com.valvoza.shuzhigyl.bean.ShGoodItem
import com.valvoza.shuzhigyl.databinding.ActivityOrderShDetailBinding
import com.valvoza.shuzhigyl.main.holder.OrderGoodsListHolder
import com.valvoza.shuzhigyl.main.holder.OrderStatePopHolder
import com.valvoza.shuzhigyl.viewmodel.OrderShDetailViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import tools.shenle.slbaseandroid.view.LoadingLayout

class OrderShDetailActivity : BaseMVVMActivity<OrderShDetailViewModel, ActivityOrderShDetailBinding>(), MultiplesStatusViewInterface {
    override val binding: ActivityOrderShDetailBinding by lazy { ActivityOrderShDetailBinding.inflate(layoutInflater) }

    override val mViewModel: OrderShDetailViewModel by viewModel {
        // The extra is null when goHere was called without an id, and it is passed on as is.
        intent.getStringExtra("after_sale_id").let { parametersOf(it) }
    }

    override fun initView() {
        initGoodsRv()
    }

    private var orderGoodsListHolder: OrderGoodsListHolder? = null
    private fun initGoodsRv() {
        // The holder is created once, and its root view is added to flGoodsList, so later detail
        // updates only change its data.
        orderGoodsListHolder = OrderGoodsListHolder(mContext)        //加入布局
        binding.flGoodsList.addView(orderGoodsListHolder!!.rootView)
        // 全部清单
        binding.flGoodsList.setOnClickListener {
            // Until the first load arrives the value is null, so a tap here does nothing.
            val shGoodsDetail = mViewModel.shGoodsDetailM.value ?: return@setOnClickListener
            OrderShGoodsQdListActivity.goHere(shGoodsDetail)
        }
    }

    private var statePop: OrderStatePopHolder? = null
    override fun initListener() {
        super.initListener()
        binding.dstThState.setOnClickListener {
            val shGoodsDetail = mViewModel.shGoodsDetailM.value ?: return@setOnClickListener
            if (statePop == null) {
                // The popup is built on the first tap and kept for later taps.
                statePop = OrderStatePopHolder(mContext, "退款状态")
            }
            // The steps are shown in the reverse of the order the detail holds them; a null step
            // list passes null.
            statePop!!.setData(shGoodsDetail.step?.reversed()?.toMutableList())
            statePop!!.show(shGoodsDetail.create_time)
        }
        binding.dstCzrz.setOnClickListener {
            val shGoodsDetail = mViewModel.shGoodsDetailM.value ?: return@setOnClickListener
            OrderShJlListActivity.goHere(shGoodsDetail.order_id, shGoodsDetail.after_sale_id)
        }
        binding.llBottom.setOnClickListener {
            // The dialog from the previous tap is passed back in, and the one that is returned
            // replaces overTc; confirming calls cancelSh.
            overTc = (mContext as Activity).showMsgTC(overTc, { mViewModel.cancelSh() }, "确定要取消退货吗？")
        }
        // The observer is tied to this activity's lifecycle.
        LiveEventBus.get("order_sh_refresh", String::class.java).observe(mContext as LifecycleOwner) {
            onRefresh()
        }
        mViewModel.shGoodsDetailM.observe(mContext as LifecycleOwner) {
            // Any code not listed shows its raw value, e.g. "2" becomes "未知状态2".
            binding.dstThState.dealerText =
                when (it.after_sales_status) {
                    "1" -> "待审核"
                    "3" -> "待入库"
                    "5" -> "入库"
                    "6" -> "完成"
                    "-1" -> "已取消"
                    else -> "未知状态${it.after_sales_status}"
                }
            // The cancel bar is hidden only for "-1" (cancelled), so unknown codes still show it.
            binding.llBottom.visibility = if (it.after_sales_status != "-1") View.VISIBLE else View.GONE
            binding.tvSn.text = "退货单号：${it.after_sale_sn}\n关联订单：${it.order_sn}"
            val warehouse = it.warehouse
            if (warehouse != null) {
                binding.llThInfo.visibility = View.VISIBLE
                binding.tvShCk.text = warehouse.warehouse_name
                binding.tvShName.text = warehouse.warehouse_management
                // A null mobile number leaves the text null.
                binding.tvShTel.text = warehouse.contact_mobile?.let { phone -> UIUtilsSl.formatPhone(phone, " ") }
                binding.tvShAddress.text = "${warehouse.operating_province}${warehouse.operating_city}${warehouse.operating_county}${warehouse.operating_address}"
            } else {
                binding.llThInfo.visibility = View.GONE
            }
            orderGoodsListHolder?.setAllData(it.sku_number, it.goods_number, getImageGoodsList(it.goods))
            binding.tvBz.text = it.remarks
            //附件
            val attachment = it.attachment
            if (attachment != null) {
                val sp = attachment.split(",http")
                val attachments = mutableListOf<String>()
                sp.forEachIndexed { index, s ->
                    if (index != 0 && !s.isBlank()) {
                        val str = "http$s"
                        attachments.add(str)
                    } else {
                        attachments.add(s)
                    }
                }
                binding.dstFile.visibility = View.VISIBLE
                binding.dstFile.setList(attachments)
            } else {
                binding.dstFile.visibility = View.GONE
            }
            binding.tvPayState.text = when (it.pay_status) {
                "0" -> "未退款"
                "1" -> "已退款"
                else -> "未知状态${it.pay_status}"
            }
            binding.dstJtje.dealerText = it.consult_amount
            binding.dstYtje.dealerText = it.refund_money
            binding.dstDtje.dealerText = it.check_refund_money
            binding.dstTkjl.dealerText = if (it.is_pay_log == "1") "查看详情" else null
            // The listener is attached only when a payment log exists.
            if (it.is_pay_log == "1") {
                binding.dstTkjl.setOnClickListener {
                    OrderShTkListActivity.goHere(mViewModel.after_sale_id)
                }
            }

            binding.dstCzrz.dealerText = it.log_number
        }
        // The first load is requested after all observers and listeners are set up.
        onRefresh()
    }

    /**
     * Puts the goods into a list typed by GoodsImgInterface for the holder; null goods give an
     * empty list.
     */
    private fun getImageGoodsList(goods: MutableList<ShGoodItem>?): MutableList<GoodsImgInterface> {
        val mutableListOf = mutableListOf<GoodsImgInterface>()
        if (goods != null) {
            mutableListOf.addAll(goods)
        }
        return mutableListOf
    }

    /**
     * The layout that the status-view interface switches between loading states.
     */
    override fun getMultiplesStatusView(): LoadingLayout = binding.multipleStatusView

    override fun onRefresh() {
        mViewModel.getShDetail()
    }

    private var overTc: BaseMessageDialog? = null

    companion object {

        /**
         * Stores the id, even a null one, under the key read when the view model is created.
         */
        fun goHere(after_sale_id: String? = null) {
            val bundle = Bundle()
            bundle.putString("after_sale_id", after_sale_id)
            UIUtilsSl.startActivity(OrderShDetailActivity::class.java, bundle)
        }

    }
}
