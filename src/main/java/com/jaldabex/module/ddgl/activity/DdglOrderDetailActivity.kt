/*
 * Shows the detail screen for one order. loadData asks the view model for the order whose id is in
 * the intent, and the orderInfoBeanM observer fills in the rest: the status header, a goods list
 * grouped under header entries, the address and amount rows, and a row of action buttons built
 * from button_type. Group orders (order_type 2) in status 1 or 4 take their header texts and
 * status link from doPtState. Unpaid and still-grouping orders run one shared CountDownTimer that
 * rewrites the tip every second and reloads when it ends. Some buttons call view-model checks
 * whose results return through orderHXCheckBeanM and orderPackCheckBeanM.
 */
package com.jaldabex.module.ddgl.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.ddgl.R
import com.jaldabex.module.ddgl.getGiftStr
import com.jaldabex.module.ddgl.bean.DdglOrderButton
import com.jaldabex.module.ddgl.bean.DdglOrderGoodsItem
import com.jaldabex.module.ddgl.bean.DdglOrderListItem
import com.jaldabex.module.ddgl.databinding.DdglActivityOrderDetailBinding
import com.jaldabex.module.ddgl.databinding.DdglItemOrderButtonBinding
import com.jaldabex.module.ddgl.holder.DdglEditConsigneeHolder
import com.jaldabex.module.ddgl.holder.DdglRegimentProgressPopHolder
import com.jaldabex.module.ddgl.holder.DdglUpdateOrderPricePopHolder
import com.jaldabex.module.ddgl.viewmodel.DdglOrderDetailViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultFZRecyclerAdapter
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.onToCallWindow
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.baseall.showViewTC
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import tools.shenle.slbaseandroid.view.BaseViewDialog

/**
 * The screen gets its data only through the view model's LiveData fields, which initListener
 * observes. Both dialogs and timers are kept in fields so that a repeated action reuses or cancels
 * them.
 */
class DdglOrderDetailActivity : BaseMVVMActivity<DdglOrderDetailViewModel, DdglActivityOrderDetailBinding>() {
    companion object {
        /**
         * orderStatus decides which loader loadData uses. A null orderStatus is not put in the
         * bundle, so getIntExtra falls back to 0, the same as the default: the full order is
         * fetched with getOrderInfo.
         */
        fun goHere(orderId: String? = null, orderStatus: Int? = 0) {
            val bundle = Bundle()
            bundle.putString("orderId", orderId)
            orderStatus?.let { bundle.putInt("orderStatus", it) }
            UIUtilsSl.startActivity(DdglOrderDetailActivity::class.java, bundle)
        }
    }


    /**
     * The list gets the item layout and the header layout. Header entries are copies of a goods
     * item with head set; setHeadData reads only head.
     */
    private var adapter: DefaultFZRecyclerAdapter<DdglOrderGoodsItem>? = null

    /**
     * Rebuilt on every order emission, with the buttons the order lists in button_type.
     */
    private var buttonAdapter: DefaultRecyclerAdapter<DdglOrderButton, DdglItemOrderButtonBinding>? = null

    /**
     * Created once on first use of button 2 and then reused, so later price edits show the same
     * holder.
     */
    var updateOrderPricePopHolder: DdglUpdateOrderPricePopHolder? = null

    /**
     * Passed back into showViewTC so an open dialog is reused. It is set to null after each
     * dismiss so the next edit builds a new one.
     */
    var editConsigneeDialog: BaseViewDialog? = null


    /**
     * Shared by the arrival-confirm, receipt-code and check-result dialogs; each check result
     * clears it before showing its own dialog.
     */
    var commonDialog: BaseMessageDialog? = null


    /**
     * Handed back to onToCallWindow on each call-button press so the same call window can be
     * reused.
     */
    var callTc: BaseMessageDialog? = null

    /**
     * Built on the first tap of the group status link and reused for later taps.
     */
    private var regimentProgressPopHolder: DdglRegimentProgressPopHolder? = null

    /**
     * Set only when button 7 is pressed. The pack-check observer reads it to choose packAgree
     * (code 7) or orderPackClose.
     */
    var code: Int? = null
    /**
     * The receipt code last submitted through button 7, later passed on to packAgree.
     */
    var packCode: String? = null

    override val isMainStatus = true

    override val binding by lazy { DdglActivityOrderDetailBinding.inflate(layoutInflater) }
    /**
     * Koin supplies the view model, scoped to this activity.
     */
    override val mViewModel: DdglOrderDetailViewModel by viewModel()
    override fun initData() {
        super.initData()
        // The adapter is created in initData so that initView can attach it to rvMain before any
        // order data arrives.
        adapter = DefaultFZRecyclerAdapter(R.layout.ddgl_item_order_goods, R.layout.ddgl_header_order_goods, null, object : DefaultFZRecyclerAdapter.BaseAdapterFZInterface<DdglOrderGoodsItem> {
            override fun setData(v: View, item: DdglOrderGoodsItem) {
                this@DdglOrderDetailActivity.loadImage(item.goods_thumbnail, v.findViewById<ImageView>(R.id.iv_goods))
                v.findViewById<TextView>(R.id.tv_goods_name)!!.text = getGiftStr(item.act_flag) + item.goods_name
                v.findViewById<TextView>(R.id.tv_goods_desc)!!.text = item.sku_name
                // A missing price is formatted from "0" instead of failing.
                v.findViewById<TextView>(R.id.tv_goods_price)!!.text = UIUtilsSl.formatPrice(item.goods_price ?: "0").toString()
                v.findViewById<TextView>(R.id.tv_goods_count)!!.text = "x" + item.goods_number
            }

            override fun setHeadData(v: View, item: DdglOrderGoodsItem) {
                // head.type 2 gives the warehouse-shipping title and any other value gives the
                // in-store-stock title. For group orders (order_type 2) the title is hidden and
                // tv_regiment is shown instead.
                v.findViewById<TextView>(R.id.tv_title)!!.text = if (item.head?.type == 2) "仓库发货" else "门店现货"
                v.findViewById<View>(R.id.tv_title)!!.visibility = if (item.head?.order_type == 2) View.GONE else View.VISIBLE
                v.findViewById<View>(R.id.tv_regiment)!!.visibility = if (item.head?.order_type == 2) View.VISIBLE else View.GONE
                // The shipping tip appears only for status 1, and not when delivery_type is 2
                // together with a_order_to 2.
                v.findViewById<View>(R.id.tv_ckfh_tip)!!.visibility = if (item.head?.order_status == 1 && !(item.head?.delivery_type == 2 && item.head?.a_order_to == 2)) View.VISIBLE else View.GONE
                // A null a_order_express_status counts as 0, so the tip says the goods are being
                // taken out of stock. At 2 or higher it says they are on their way from the
                // warehouse to the store.
                v.findViewById<TextView>(R.id.tv_ckfh_tip)!!.text =
                    if ((item.head?.a_order_express_status ?: 0) >= 2) "商品从仓库配送到门店中" else "商品正在出库中"

            }
        })
    }

    override fun initView() {
        super.initView()
        binding.tvTitleTop.text = "订单"
        binding.rvMain.layoutManager = LinearLayoutManager(this)
        binding.rvMain.adapter = adapter
    }

    override fun initListener() {
        super.initListener()

        // Another screen can post this bus event to make this order reload. Observing with this
        // lifecycle owner stops delivery once the activity is gone.
        LiveEventBus.get("notify_order_item_refresh", String::class.java).observe(this) {
            loadData()
        }
        // Called for each new order result, whether from the first load, a bus refresh or a timer
        // reload. Each call redraws every view below from the new order.
        mViewModel.orderInfoBeanM.observe(this) { orderBean ->
            when (orderBean.order_status) {
                0 -> {
                    binding.tvTitleTop.text = "待付款订单"
                    binding.tvOrderState.text = "等待付款"
                    binding.tvOrderTip.text = "请尽快付款，超时订单将自动关闭"
                    // timer_long is in seconds. For example, 90 becomes a 90000 ms timer that
                    // ticks once per second.
                    if (orderBean.timer_long != null && orderBean.timer_long!! > 0) {
                        // Cancelling first keeps at most one countdown running when a reload
                        // starts a new one.
                        countDownTimer?.cancel()
                        //时间单位为毫秒
                        countDownTimer = object : CountDownTimer((orderBean.timer_long!! * 1000), 1000) {

                            override fun onTick(millisUntilFinished: Long) {
                                //根据间隔刷新显示倒计时的textView控件上
                                val seconds: Long = millisUntilFinished / 1000
                                // Worked example: 3725000 ms left gives seconds 3725, minutes 62,
                                // hours 1 and days 0. So hour 1, minute 2 and second 5 render as
                                // "1时2分5秒".
                                val minutes: Long = seconds / 60
                                val hours: Long = minutes / 60
                                val days: Long = hours / 24
                                val hour = hours % 24
                                val minute = minutes % 60
                                val second = seconds % 60

                                // The form starts at the largest non-zero unit. For example, 1 day,
                                // 0 hours and 5 minutes renders as "1天0时5分…秒".
                                val countDownText = if (days > 0)
                                    "$days" + "天" + "$hour" + "时" + minute + "分" + second + "秒"
                                else if (hour > 0)
                                    "$hour" + "时" + minute + "分" + second + "秒"
                                else if (minute > 0)
                                    "$minute" + "分" + second + "秒"
                                else
                                    "$second" + "秒"
                                // replaceTextColor gets the countdown part separately so it can be
                                // coloured with R.color.main inside the full tip.
                                binding.tvOrderTip.text = UIUtilsSl.replaceTextColor(countDownText, "请尽快付款，$countDownText 后订单将关闭", R.color.main)
                            }

                            // When the countdown runs out, the order is fetched again so the
                            // screen shows its new status.
                            override fun onFinish() {
                                loadData()
                            }
                        }.start()
                    }

                }

                1 -> {
                    // Group orders skip the plain pending-shipment texts; doPtState sets the
                    // header from regiment_info.
                    if (orderBean.order_type != 2) {
                        binding.tvTitleTop.text = "待发货订单"
                        binding.tvOrderState.text = "请您尽快发货"
                        // delivery_type 3 is store pickup. type 2 changes the tip to telling the
                        // buyer the goods have reached the store.
                        if (orderBean.delivery_type == 3) {
                            binding.tvOrderTip.text = if (orderBean.type != 2) {
                                "请买家到店自提"
                            } else {
                                "请告知买家商品已到店"
                            }
                        } else {
                            binding.tvOrderTip.text = "买家已经久等了"
                        }
                    } else {
                        doPtState(orderBean)
                    }
                }

                // Status 4 uses the same texts as status 1, except the non-pickup tip says the
                // order is partly shipped.
                4 -> {
                    if (orderBean.order_type != 2) {
                        binding.tvTitleTop.text = "待发货订单"
                        binding.tvOrderState.text = "请您尽快发货"
                        if (orderBean.delivery_type == 3) {
                            binding.tvOrderTip.text = if (orderBean.type != 2) {
                                "请买家到店自提"
                            } else {
                                "请告知买家商品已到店"
                            }
                        } else {
                            binding.tvOrderTip.text = "您已部分发货"
                        }
                    } else {
                        doPtState(orderBean)
                    }

                }

                5 -> {
                    binding.tvTitleTop.text = "已发货订单"
                    binding.tvOrderState.text = "待买家收货"
                    if (orderBean.delivery_type == 3) {
                        binding.tvOrderTip.text = if (orderBean.type != 2) {
                            "请买家到店自提"
                        } else {
                            "请告知买家商品已到店"
                        }
                    } else {
                        // delivery_type 1 (store delivery) says a courier is delivering; any other
                        // non-pickup type says logistics is delivering.
                        binding.tvOrderTip.text = when (orderBean.delivery_type) {
                            1 -> "您已发货，配送员配送中"
                            else -> "您已发货，物流配送中"
                        }
                    }
                }

                6 -> {
                    binding.tvTitleTop.text = "已完成订单"
                    // A completed group order whose regiment_info.progress is still 1 is shown as
                    // a failed group with all items refunded.
                    binding.tvOrderState.text = if (orderBean.order_type == 2 && orderBean.regiment_info?.progress == 1) {
                        "订单中所有的商品都已售后完成，拼团失败"
                    } else {
                        "买家已收货"
                    }
                    binding.tvOrderTip.text = "交易完成啦"
                }

                7 -> {
                    binding.tvTitleTop.text = "已完成订单"
                    binding.tvOrderState.text = "订单中所有的商品都已售后完成"
                    binding.tvOrderTip.text = "交易完成啦"
                }

                -1 -> {
                    binding.tvTitleTop.text = "已关闭订单"
                    binding.tvOrderState.text = "交易取消"
                    binding.tvOrderTip.text = if (orderBean.order_type != 2) {
                        "买家超时未支付，交易取消"
                    } else {
                        "买家超时未支付，拼团订单结束"
                    }
                }
            }

            // A group order at status 1 or 4 keeps the status link that doPtState put on
            // tvDeliveryDetail. The cast to Any? types the array as Array<Any?>, so `in` accepts
            // the nullable order_status.
            if (orderBean.order_type != 2 || orderBean.order_status !in arrayOf(1 as Any?, 4)) {
                // `in` compares by equality, so the link shows only for status 4, 5 or 6. A null
                // status hides it.
                binding.tvDeliveryDetail.visibility =
                    if (orderBean.order_status in arrayOf(4 as Any?, 5, 6)) View.VISIBLE else View.GONE

                // Non-pickup orders link to delivery info and pickup orders to the
                // pickup-verification detail. Both open the same screen.
                binding.tvDeliveryDetail.text = if (orderBean.delivery_type != 3) "查看配送信息" else "查看核销详情"

                // The second argument is true when the first list entry's head.type is 2, so the
                // delivery screen knows the order ships from the warehouse.
                binding.tvDeliveryDetail.setOnClickListener {
                    DdglDeliveryDetailActivity.goHere(
                        orderBean.order_id,
                        adapter != null && !adapter!!.data.isNullOrEmpty() && adapter!!.getItem(0)?.head?.type == 2
                    )
                }
            }
            // delivery_type 3 switches the consignee and address labels from receiver wording to
            // pickup wording.
            binding.tvConsignee.text = (if (orderBean.delivery_type != 3) "收货人" else "提货人") + "：" + orderBean.consignee + " " + orderBean.consignee_tel

            binding.tvAddress.text = if (orderBean.delivery_type != 3) "收货地址：" + orderBean.address else "提货地址：" + orderBean.address
            binding.tvPsfs.text =
                when (orderBean.delivery_type) {
                    1 -> "配送方式：门店配送"
                    2 -> "配送方式：快递配送"
                    3 -> "配送方式：到店自提"
                    else -> "配送方式"
                }

            // Each group is written as a header copy of its first sku, carrying head, followed by
            // all its skus. Example: a child order with 2 shop skus and 1 store sku gives 5
            // entries: shop header, 2 shop items, store header, 1 store item.
            val goods = mutableListOf<DdglOrderGoodsItem>()
            // With child orders, the shop and store parts each get a header whose head is that
            // part. Otherwise the single header's head is the order itself.
            if (orderBean.child_order != null) {
                if (orderBean.child_order?.shop != null) {
                    orderBean.child_order?.shop?.sku_list?.get(0)?.let {
                        goods.add(it.copy(head = orderBean.child_order?.shop))
                    }
                    orderBean.child_order?.shop?.sku_list?.let {
                        goods.addAll(it)
                    }
                }
                if (orderBean.child_order?.store != null) {
                    orderBean.child_order?.store?.sku_list?.get(0)?.let {
                        goods.add(it.copy(head = orderBean.child_order?.store))
                    }
                    orderBean.child_order?.store?.sku_list?.let {
                        goods.addAll(it)
                    }
                }
            } else orderBean.sku_list?.let {
                it[0]?.let { item ->
                    goods.add(item.copy(head = orderBean))
                }
                goods.addAll(it)
            }
            // Replaces the whole list, so a reload never stacks the old goods under the new ones.
            adapter?.setList(goods)

            binding.infoViewRemarks.content = orderBean.remarks

            binding.infoViewOrderAmount.content = UIUtilsSl.formatPrice(orderBean.goods_amount ?: "0").toString()
            // Coupon and full-reduction rows are hidden for group orders.
            binding.infoViewCoupon.visibility = if (orderBean.order_type != 2) View.VISIBLE else View.GONE
            // A coupon_id of 0 or less, or a null one, shows the zero-available text. A positive
            // id shows the coupon amount with a minus sign.
            binding.infoViewCoupon.content = (orderBean.coupon_id ?: 0).let { if (it <= 0) "0张可用" else "-" + UIUtilsSl.formatPrice(orderBean.coupon_amount!!) }
            binding.infoViewFullCut.visibility = if (orderBean.order_type != 2) View.VISIBLE else View.GONE
            binding.infoViewFullCut.content = UIUtilsSl.formatPrice(orderBean.order_discount_amount ?: "0").toString()
            binding.infoViewShippingFee.content = UIUtilsSl.formatPrice(orderBean.shipping_fee ?: "0").toString()
            // Any pay_status other than 0 counts as paid, and then money_paid is shown instead of
            // order_amount.
            binding.infoViewNeedPaid.title = if (orderBean.pay_status != 0) "已支付" else "应付"
            binding.infoViewNeedPaid.content = UIUtilsSl.formatPrice((if (orderBean.pay_status != 0) orderBean.money_paid else orderBean.order_amount) ?: "0").toString()
            binding.infoViewOrderSn.valueText = orderBean.order_sn
            binding.infoViewOrderSn.setOnContentClickListener {
                // An empty or null order number copies nothing and shows no toast.
                if (!orderBean.order_sn.isNullOrEmpty()) {
                    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(orderBean.order_sn, orderBean.order_sn))
                    showToast("复制成功")
                }
            }
            binding.infoViewCreateTime.valueText = orderBean.create_time
            // The pay-time row is shown only for status 1, 4, 5 or 6.
            binding.infoViewPayTime.visibility = if (orderBean.order_status in arrayOf(1 as Any?, 4, 5, 6)) View.VISIBLE else View.GONE
            // An order not paid yet has no pay_time, and its row stays empty.
            binding.infoViewPayTime.valueText = orderBean.pay_time?.let { TimeUtil.getDate2String(it.toLong(), "yyyy-MM-dd HH:mm:ss") }

            // The button list is rebuilt from the new order on every emission, so each click
            // lambda captures the latest orderBean and goods.
            buttonAdapter = DefaultRecyclerAdapter.getInstanceLinearLayout(binding.rvButtons, object : BaseAdapterInterface<DdglOrderButton, DdglItemOrderButtonBinding> {
                override fun initItemViewBinding(parent: ViewGroup, viewType: Int): DdglItemOrderButtonBinding {
                    return DdglItemOrderButtonBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                }

                override fun setData(itemViewBinding: DdglItemOrderButtonBinding, item: DdglOrderButton, layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder) {
                    itemViewBinding.tvButton.text = item.title
                    // Codes 3 to 6 show as selected; all other buttons use the unselected style.
                    itemViewBinding.tvButton.isSelected = item.code == 3 || item.code == 4 || item.code == 5 || item.code == 6
                }
            }, object : DefaultRecyclerAdapter.OnItemClick<DdglOrderButton> {
                override fun onItemClick(bean: DdglOrderButton, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // button_type decides which codes appear; each code maps to one action below.
                    // Codes not listed do nothing.
                    when (bean.code) {
                        0 -> {
                            // Assumes consignee_tel is present whenever the order offers button 0.
                            callTc = onToCallWindow(mContext!!, orderBean.consignee_tel!!, callTc)
                        }

                        1 -> {
                            // The holder starts with the current consignee name and phone, with
                            // null shown as empty. A blank name or phone keeps the dialog open
                            // with a toast. A valid pair closes it and sends editConsignee.
                            editConsigneeDialog = showViewTC(mContext,
                                DdglEditConsigneeHolder(mContext) { ok, pair ->
                                    if (ok) {
                                        if (pair?.first?.isBlank() == true) {
                                            showToast("请输入提货人姓名")
                                        } else if (pair?.second?.isBlank() == true) {
                                            showToast("请输入提货人手机号")
                                        } else {
                                            editConsigneeDialog?.dismiss()
                                            editConsigneeDialog = null
                                            orderBean.order_id?.let {
                                                mViewModel.editConsignee(
                                                    it, pair?.first.toString(), pair?.second.toString()
                                                )
                                            }
                                        }
                                    } else {
                                        editConsigneeDialog?.dismiss()
                                        editConsigneeDialog = null
                                    }
                                }.apply { setData(Pair(orderBean.consignee ?: "", orderBean.consignee_tel ?: "")) }, editConsigneeDialog
                            )
                        }

                        2 -> {
                            // The holder gets the view model, so the price update it submits goes
                            // through the same view model as this screen.
                            if (updateOrderPricePopHolder == null) {
                                updateOrderPricePopHolder = DdglUpdateOrderPricePopHolder(mContext, mViewModel)
                            }
                            updateOrderPricePopHolder?.show(orderBean)
                        }

                        3 -> {
                            orderBean.order_id?.let { mViewModel.orderPayWarn(it) }
                        }

                        4 -> {
                            // Confirming calls orderArrived for this order. The lambda returns
                            // null on this path.
                            commonDialog = showMsgTC(
                                mContext, commonDialog, {
                                    orderBean.order_id?.let { it1 -> mViewModel.orderArrived(it1) }
                                    null
                                }, "所有商品是否已到店，\n到店后买家才可以自提？"
                            )
                        }

                        5 -> {
                            DdglOrderFHActivity.goHere(
                                orderBean.order_id,
                                orderBean.delivery_type,
                                "" + orderBean.consignee + " " + orderBean.consignee_tel,
                                orderBean.address
                            )
                        }

                        6 -> {
                            orderBean.order_id?.let { mViewModel.deliveryWarn(it) }
                        }

                        7 -> {
                            code = bean.code
                            // The lambda returns a prompt text for empty input. For a code it
                            // stores packCode, sends checkOrderPackCode and returns null; the
                            // result arrives in orderPackCheckBeanM.
                            commonDialog = showMsgTC(mContext, commonDialog, { b ->
                                if (b.isEmpty()) {
                                    "请输入收货码"
                                } else {
                                    packCode = b
                                    mViewModel.checkOrderPackCode(orderBean.order_id ?: 0, b)

                                    null
                                }

                            }, "请输入收货码").setShowDscEdit("")

                        }

                        8 -> DdglHeXiaoInputActivity.goHere()

                        // Codes 9 and 11 both open delivery details. goods[0] is the first header
                        // copy, so its head.type decides the warehouse flag, as the status link
                        // does.
                        9, 11 -> {
                            DdglDeliveryDetailActivity.goHere(
                                orderBean.order_id,
                                goods.isNotEmpty() && goods[0].head?.type == 2
                            )
                        }

                        10 -> DdglCommentListActivity.goHere(orderBean.order_id)

                        12 -> {
                            DdglOrderRefundListActivity.goHere(orderBean.order_id)
                        }
                    }
                }
            }, linearManagerOrientation = LinearLayoutManager.HORIZONTAL)
            (binding.rvButtons.layoutManager as LinearLayoutManager).stackFromEnd = true

            // Refreshes the buttons from this order's button_type list.
            buttonAdapter?.setList(orderBean.button_type)

        }

        // A null result means the verification code matched no order, and only an error message is
        // shown. Otherwise the dialog names the picker and phone, and confirming calls
        // orderArrived with the found order id.
        mViewModel.orderHXCheckBeanM.observe(this) { bean ->
            commonDialog = null
            // Passing null as the old dialog makes showMsgTC build a new dialog for each result.
            commonDialog = if (bean == null) {
                showMsgTC(this, null, {
                    null
                }, "核销码错误，未查到此订单", text = "是的")
            } else {
                showMsgTC(this, null, {
                    orderArrived(bean.orderinfo?.order_id.toString(), this)
                    null
                }, "核销码正确，请提货人${bean.orderinfo?.consignee}, 手机号${bean.orderinfo?.tel}提取您的商品", text = "是的")
            }

        }

        // The receipt-code result follows the same pattern: null gives an error message. A match
        // asks for confirmation, then acts on code and packCode as set by button 7.
        mViewModel.orderPackCheckBeanM.observe(this) { bean ->
            commonDialog = null
            commonDialog = if (bean == null) {
                showMsgTC(this, null, {
                    null
                }, "收货码错误，未查到此订单", text = "是的")
            } else {
                showMsgTC(this, null, {
                    if (code == 7) {
                        packAgree(bean.order_id.toString(), packCode.toString(), bean, this)
                    } else {
                        orderPackClose(bean.order_id.toString(), this)
                    }
                    null
                }, "收货码正确，确认收货人${bean.consignee}已收货", text = "是的")
            }

        }


        // The load starts only after every observer above is registered, so the first result is
        // observed.
        loadData()
    }

    /**
     * Sets the header texts for group orders from regiment_info.progress: 1 is still grouping,
     * with a countdown; 2 is grouped and waiting for shipment; 3 is cancelled. It also turns
     * tvDeliveryDetail into a status link that opens the group progress pop.
     */
    private fun doPtState(orderBean: DdglOrderListItem) {
        orderBean.regiment_info?.apply {
            when (progress) {
                1 -> {
                    binding.tvTitleTop.text = "拼团中"
                    // short_num is the number still missing. regiment_type 2 counts it in pieces
                    // and every other type in people.
                    binding.tvOrderState.text = "正在拼团中，还差" + short_num + (if (regiment_type != 2) "人" else "件") + "拼团成功"
                    binding.tvOrderTip.text = "请尽快完成拼团，快邀请好友一起拼团吧"
                    if (timer_long != null && timer_long!! > 0) {
                        // Uses the same countDownTimer field as the unpaid countdown, so starting
                        // one cancels whichever is running.
                        countDownTimer?.cancel()
                        //时间单位为毫秒
                        countDownTimer = object : CountDownTimer((timer_long!! * 1000), 1000) {

                            // Same split as the unpaid countdown. For example, 90061000 ms left
                            // gives 1 day, 1 hour, 1 minute and 1 second, shown as "1天1时1分1秒".
                            override fun onTick(millisUntilFinished: Long) {
                                //根据间隔刷新显示倒计时的textView控件上
                                val seconds: Long = millisUntilFinished / 1000
                                val minutes: Long = seconds / 60
                                val hours: Long = minutes / 60
                                val days: Long = hours / 24
                                val hour = hours % 24
                                val minute = minutes % 60
                                val second = seconds % 60

                                val countDownText = if (days > 0)
                                    "$days" + "天" + "$hour" + "时" + minute + "分" + second + "秒"
                                else if (hour > 0)
                                    "$hour" + "时" + minute + "分" + second + "秒"
                                else if (minute > 0)
                                    "$minute" + "分" + second + "秒"
                                else
                                    "$second" + "秒"
                                binding.tvOrderTip.text = UIUtilsSl.replaceTextColor(countDownText, "请在" + countDownText + "内完成拼团，快邀请好友一起拼团吧", R.color.main)
                            }

                            override fun onFinish() {
                                // No reload is started once the activity is finishing or
                                // destroyed.
                                if (!isFinishing && !isDestroyed)
                                    loadData()
                            }
                        }.start()

                    }
                }

                2 -> {
                    binding.tvTitleTop.text = "拼团完成"
                    binding.tvOrderState.text = "待商家发货"
                    binding.tvOrderTip.text = "买家已拼团成功"
                }

                3 -> {
                    binding.tvTitleTop.text = "订单取消"
                    binding.tvOrderState.text = "拼团取消"
                    binding.tvOrderTip.text = "拼团未成功，系统已取消订单"
                }
            }

            // The listener is set only when regiment_info exists, and a tap does nothing when
            // progress_info is null.
            binding.tvDeliveryDetail.setOnClickListener {
                progress_info?.let {
                    if (regimentProgressPopHolder == null) {
                        regimentProgressPopHolder = DdglRegimentProgressPopHolder(mContext)
                    }
                    regimentProgressPopHolder?.show(it)
                }
            }
        }
        // This runs after the apply block, so the link is shown with status text even when
        // regiment_info is null.
        binding.tvDeliveryDetail.visibility = View.VISIBLE
        binding.tvDeliveryDetail.text = "查看状态"
    }

    /**
     * The id comes from the launching intent. With no id nothing is requested. orderStatus 0 or
     * missing loads the full order; any other value loads the child order.
     */
    fun loadData() {
        intent.getStringExtra("orderId")?.let {
            if (intent.getIntExtra("orderStatus", 0) == 0)
                mViewModel.getOrderInfo(it)
            else
                mViewModel.getChildOrderInfo(it)
        }
    }

    /**
     * Holds whichever countdown is running, shared by the unpaid and grouping branches.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Cancelling here stops ticks and the finish reload from running against a destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }
}
