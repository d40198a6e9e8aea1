/*
 * Shows the details of one order. The order id comes from the launch bundle and reaches the view
 * model as a Koin parameter. onRefresh asks the view model to load the order, and one observer on
 * orderDetailBeanM refills every field each time a new bean arrives. Click handlers read the
 * latest loaded bean, so before the first load most of them do nothing. Three LiveEventBus
 * channels reload the order when payment, after-sales or order changes are broadcast.
 */
package com.valvoza.shuzhigyl.main.activity

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.inteface.GoodsImgInterface
import com.valvoza.shuzhigyl.bean.ConfirmGoods
import com.valvoza.shuzhigyl.bean.OrderDetailBean
import com.valvoza.shuzhigyl.databinding.ActivityOrderDetailBinding
import com.valvoza.shuzhigyl.inteface.AddCartGoodsBean
import com.valvoza.shuzhigyl.main.holder.OrderGoodsListHolder
import com.valvoza.shuzhigyl.main.holder.OrderStatePopHolder
import com.valvoza.shuzhigyl.viewmodel.OrderDetailViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.extensions.isEmptyOr0
import tools.shenle.slbaseandroid.baseall.getExtra
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import tools.shenle.slbaseandroid.view.LoadingLayout

class OrderDetailActivity : BaseMVVMActivity<OrderDetailViewModel, ActivityOrderDetailBinding>(),
    MultiplesStatusViewInterface {
    override val binding by viewBinding<ActivityOrderDetailBinding>()

    companion object {
        // Puts the id under the "order_id" key, which is the same key the order_id property reads
        // back with getExtra.
        fun goHere(
            order_id: String? = null,
        ) {
            val bundle = Bundle().apply {
                putString("order_id", order_id)
            }
            UIUtilsSl.startActivity(OrderDetailActivity::class.java, bundle)
        }
    }

    /**
     * Falls back to "" when the extra is absent. It is also the Koin parameter for the view model,
     * so it must be readable when the view model is first created.
     */
    val order_id: String by getExtra("order_id", "")

    override val mViewModel by viewModel<OrderDetailViewModel> { parametersOf(order_id) }

    /**
     * Created in initGoodsRv. The observer reaches it through a safe call, so it fills nothing
     * while this is still null.
     */
    private var orderGoodsListHolder: OrderGoodsListHolder? = null
    /**
     * Built on the first tap of llState and reused on later taps.
     */
    private var statePop: OrderStatePopHolder? = null

    override fun getMultiplesStatusView(): LoadingLayout? {
        return binding.multipleStatusView
    }

    /**
     * Kept so that each later tap passes the earlier dialog back into showMsgTC.
     */
    private var zfTc: BaseMessageDialog? = null

    override fun initView() {
        initGoodsRv()
    }

    private fun initGoodsRv() {
        orderGoodsListHolder = OrderGoodsListHolder(mContext)
        binding.flGoodsList.addView(orderGoodsListHolder!!.rootView)
        // Opens the full goods list: the order's regular goods followed by order-level gift goods.
        // The gift_goods nested under each item are not included, unlike getImageGoodsList.
        // Nothing happens before a bean is loaded.
        binding.flGoodsList.setOnClickListener {
            mViewModel.orderDetailBeanM.value?.apply {
                ArrayList<ConfirmGoods>().apply {
                    goods?.let { this.addAll(it) }
                    order_gift_goods?.let { this.addAll(it) }
                }.let {
                    OrderGoodsListActivity.goHere(null, it)
                }
            }
        }
    }

    override fun initListener() {
        super.initListener()
        // All three bus events below lead to the same full reload through onRefresh.
        LiveEventBus.get("pay_success", String::class.java).observe(this) {
            onRefresh()
        }
        LiveEventBus.get("order_sh_refresh", String::class.java).observe(this) {
            onRefresh()
        }
        binding.llState.setOnClickListener {
            mViewModel.orderDetailBeanM.value?.let {
                if (statePop == null) {
                    statePop = OrderStatePopHolder(mContext)
                }
                // Passes the step list in reverse order, and null when the bean has no steps.
                statePop!!.setData(it.step?.reversed()?.toMutableList())
                statePop!!.show(it.create_time)
            }
        }
        binding.dstFkxx.setOnClickListener {
            OrderPayListActivity.goHere(mViewModel.order_id)
        }
        binding.tvPay.setOnClickListener {
            mViewModel.orderDetailBeanM.value?.let {
                // Uses order_id from the loaded bean, not the launch extra, and does nothing when
                // it is null.
                it.order_id?.let { it1 ->
                    OrderToPayActivity.goHere(it1)
                }
            }
        }
        binding.dstWlxx.setOnClickListener {
            OrderFhListActivity.goHere(mViewModel.order_id)
        }
        binding.dstFjxx.setOnClickListener {
            val attach = mViewModel.orderDetailBeanM.value?.attachment
            // A null or blank attachment only shows a toast. Otherwise the whole comma-joined
            // attachment string is handed on.
            if (attach.isNullOrBlank()) {
                showToast("暂无附件信息")
            } else {
                FileAddActivity.goHere(null, attach)
            }
        }
        binding.dstTkjl.setOnClickListenerOnce {
            mViewModel.orderDetailBeanM.value?.let {
                // The after-sales record list is keyed by order_sn rather than order_id.
                it.order_sn?.let { sn ->
                    OrderShThListActivity.goHere(sn)
                }
            }
        }
        binding.dstCzrz.setOnClickListener {
            // Decides by the text already shown in the row, which the observer sets from
            // log_number and defaults to "0". So a zero log count shows a toast instead of opening
            // the log list.
            if (binding.dstCzrz.dealerText == "0") {
                showToast("暂无操作日志")
            } else {
                OrderJlListActivity.goHere(mViewModel.order_id)
            }
        }
        binding.tvDdzf.setOnClickListenerOnce {
            zfTc = showMsgTC(
                mContext as Activity,
                zfTc,
                {
                    // Runs only on confirm, and receives the cancel reason typed into the dialog's
                    // edit field.
                    mViewModel.cancelOrderById(it)
                },
                "是否确定取消此订单？\n如确定取消，请填写取消原因："
            )
                .setShowDscEdit("最多输入60个字", null, null, 2, 60, 3)
                .setTitleGravity(Gravity.CENTER)
        }
        binding.tvSqth.setOnClickListenerOnce {
            CreateAfterSalesActivity.goHere(mViewModel.order_id!!)
        }
        binding.tvZlyd.setOnClickListener {
            mViewModel.orderDetailBeanM.value?.let {
                it.goods?.let { it1 ->
                    val addCartList = ArrayList<AddCartGoodsBean>()
                    // Re-adds only goods that are not gifts. The elvis operator binds tighter than
                    // ==, so a null is_gift counts as 0 and the item is added. If every item is a
                    // gift, addCart still receives an empty list.
                    it1.forEach {
                        if (it.is_gift ?: 0 == 0) {
                            addCartList.add(
                                AddCartGoodsBean(
                                    goods_id = it.goods_id,
                                    goods_number = it.goods_number,
                                    goods_sku_id = it.goods_sku_id,
                                    unit_id = it.unit_id
                                )
                            )
                        }
                    }
                    mViewModel.addCart(addCartList)
                }
            }
        }
        // This cast requires mContext to be a LifecycleOwner, and the same holds for the
        // orderDetailBeanM observer below.
        LiveEventBus.get("order_refresh", String::class.java).observe(mContext as LifecycleOwner) {
            onRefresh()
        }
        mViewModel.orderDetailBeanM.observe(mContext as LifecycleOwner) { data ->
            binding.tvSn.text = data.order_sn
            // Codes without a label show the raw value. For example, order_status 2 displays
            // "未知状态2".
            binding.tvState.text = when (data.order_status) {
                -1 -> "已取消"
                1 -> "待审核"
                3 -> "待发货"
                5 -> "待收货"
                6 -> "完成"
                else -> "未知状态${data.order_status}"
            }
            // The cancel button shows only when there is no after-sales, the order is not
            // cancelled (-1), and the status is below 3. A null status counts as 0, so the button
            // shows.
            binding.tvDdzf.isVisible = if (data.is_after_sales == 1) {
                false
            } else {
                if (data.order_status == -1) {
                    false
                } else {
                    (data.order_status ?: 0) < 3
                }
            }
            binding.tvSqth.isVisible = if (data.is_after_sales == 1) {
                true
            } else {
                false
            }

            // Requires address and tel to be non-null, or these lines throw. The four address
            // parts are joined with no separator.
            binding.tvName.text = data.address!!.consignee
            binding.tvPhone.text = UIUtilsSl.formatPhone(data.address!!.tel!!, " ")
            binding.tvAddress.text =
                data.address!!.province + data.address!!.city + data.address!!.county + data.address!!.address
            // Missing counts fall back to "0". The image list comes from getImageGoodsList.
            orderGoodsListHolder?.setAllData(
                data.sku_number ?: "0",
                data.goods_number ?: "0",
                getImageGoodsList(data)
            )
            binding.dstFkxx.dealerText =
                when (data.pay_status) {
                    0 -> "待付款"
                    1 -> "已付款"
                    2 -> "部分付款"
                    else -> "未知状态${data.pay_status}"
                }
            // goods_amount must be non-null. Each fee row below is hidden when its amount is empty
            // or zero, but its text is still set, with "0" as the fallback.
            binding.dstSpje.dealerText = UIUtilsSl.formatPrice(data.goods_amount!!)
            binding.dstSf.isVisible = !UIUtilsSl.isEmptyAnd0(data.invoice_amount)
            binding.dstSf.dealerText = "+" + UIUtilsSl.formatPrice(data.invoice_amount ?: "0")
            binding.dstYhq.isVisible = !UIUtilsSl.isEmptyAnd0(data.coupon_amount)
            binding.dstYhq.dealerText = "-" + UIUtilsSl.formatPrice(data.coupon_amount ?: "0")
            binding.dstMj.isVisible = data.discount_amount.isEmptyOr0().not()
            binding.dstMj.dealerText = "-" + UIUtilsSl.formatPrice(data.discount_amount ?: "0")
            binding.dstYf.isVisible = data.shipping_fee.isEmptyOr0().not()
            binding.dstYf.dealerText = "+" + UIUtilsSl.formatPrice(data.shipping_fee ?: "0")
            binding.tvDfje.text = "待付: ${UIUtilsSl.formatPrice("${data.order_amount}")}"
            binding.tvYfje.text = "已付: ${UIUtilsSl.formatPrice(data.money_paid ?: "0")}"
            // Pay shows only while unpaid and not cancelled. The paid amount is hidden whenever
            // pay_status is 0.
            binding.tvPay.isVisible = if (data.pay_status == 0 && data.order_status != -1) {
                true
            } else {
                false
            }
            binding.tvYfje.isVisible = if (data.pay_status == 0 ) {
                false
            } else {
                true
            }
            binding.dstWlxx.dealerText =
                when (data.shipping_status) {
                    "0" -> "未发货"
                    "1" -> "部分发货"
                    "2" -> "已发货"
                    else -> "未知状态${data.shipping_status}"
                }
            binding.tvBz.let {
                it.isVisible = data.remarks.isNullOrBlank().not()
                it.text = data.remarks
            }
            // The date row appears together with the remark but shows the order's create_time.
            binding.tvBzDate.isVisible = data.remarks.isNullOrBlank().not()
            binding.tvBzDate.text = data.create_time

            // Invoice details are shown for order types other than 0 and 1
            if ((data.type == 0 || data.type == 1).not() && data.invoice_data != null) {
                binding.dstFpxx.isVisible = true
                binding.tvFpInfo.isVisible = true
                binding.vFpInfo.isVisible = true
                // Type name plus a tax suffix when values is non-empty and non-zero. For example,
                // values "6" appends "税点(6%)".
                binding.dstFpxx.dealerText =
                    data.invoice_data!!.type_name + if (UIUtilsSl.isEmptyAnd0(data.values)) "" else {
                        "税点(${data.values}%)"
                    }
                // Invoice content reads "商品明细" when order_type is "1" and "商品类别" otherwise. Only
                // order type 3 adds the address, phone and bank lines.
                binding.tvFpInfo.text = StringBuilder()
                    .append("发票抬头：").append(data.invoice_data!!.invoice_header)
                    .append("\n发票内容：")
                    .append(if (data.invoice_data!!.order_type == "1") "商品明细" else "商品类别")
                    .append("\n纳税人号：")
                    .append(data.invoice_data!!.invoice_number)
                    .append(
                        if (data.type == 3) {
                            "\n地址：" + data.invoice_data!!.address +
                                    "\n电话：" + data.invoice_data!!.tel +
                                    "\n银行账号：" + data.invoice_data!!.bank_number +
                                    "\n开户银行：" + data.invoice_data!!.bank
                        } else ""
                    )
            } else {
                binding.dstFpxx.isVisible = false
                binding.tvFpInfo.isVisible = false
                binding.vFpInfo.isVisible = false
            }

            binding.dstJhrq.dealerText = data.arrival_time
            binding.dstFjxx.dealerText =
                if (data.attachment.isNullOrBlank()) {
                    "无"
                } else {
                    // Counts attachments by splitting on ",http". Two entries that each start with
                    // http and are joined by a comma give 2 parts. A single attachment gives "1".
                    data.attachment?.split(",http")?.size?.toString()
                }

            binding.dstCzrz.dealerText = data.log_number ?: "0"
            // The refund record row is shown only when after_sales_number is non-empty and
            // non-zero.
            binding.dstTkjl.isVisible = !UIUtilsSl.isEmptyAnd0(data.after_sales_number)
            binding.dstTkjl.dealerText = data.after_sales_number ?: "0"
        }
        // The first load is started after all observers are registered, so its result fills the
        // screen.
        onRefresh()
    }

    /**
     * The order is: all regular goods, then the gift_goods of each regular item in turn, then
     * order-level gift goods. Null lists are skipped.
     */
    private fun getImageGoodsList(orderDetailBean: OrderDetailBean): MutableList<GoodsImgInterface> {
        val goodsList = ArrayList<GoodsImgInterface>().apply {
            orderDetailBean.goods?.let {
                this.addAll(it)
                it.forEach {
                    if (it.gift_goods.isNullOrEmpty().not()) {
                        this.addAll(it.gift_goods!!)
                    }
                }
            }
            orderDetailBean.order_gift_goods?.let {
                this.addAll(it)
            }
        }
        return goodsList
    }

    override fun onRefresh() {
        // The result comes back through orderDetailBeanM, whose observer redraws the screen.
        mViewModel.getOrderDetail()
    }
}
