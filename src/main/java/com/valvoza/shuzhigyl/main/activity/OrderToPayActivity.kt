/*
 * Shows the payment screen for one order and submits its payment. The order id arrives as an
 * intent extra, and onRefresh loads the order through the view model. Each beanM emission fills
 * the summary, the goods strip, the countdown and the payment-method list. Click handlers then
 * record the chosen balance deduction, refund deduction, payment method, offline-transfer fields
 * and remark in view model fields, which the pay button passes to mViewModel.pay. LiveEventBus
 * "pay_success" and "pay_fail" events leave the screen for the result page or the order detail
 * page.
 */
package com.valvoza.shuzhigyl.main.activity

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.inteface.GoodsImgInterface
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.bean.AccountNumberBean
import com.valvoza.shuzhigyl.bean.ConfirmGoods
import com.valvoza.shuzhigyl.bean.OrderDetailBean
import com.valvoza.shuzhigyl.bean.Payment
import com.valvoza.shuzhigyl.databinding.ActivityOrderToPayBinding
import com.valvoza.shuzhigyl.databinding.ItemPayBinding
import com.valvoza.shuzhigyl.main.holder.OrderGoodsListHolder
import com.valvoza.shuzhigyl.main.utils.PayUtils
import com.valvoza.shuzhigyl.viewmodel.OrderToPayViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Timer
import java.util.TimerTask
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.extensions.data2String
import tools.shenle.slbaseandroid.baseall.extensions.sub
import tools.shenle.slbaseandroid.baseall.extensions.toDouble2
import tools.shenle.slbaseandroid.baseall.showDate
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import tools.shenle.slbaseandroid.view.LoadingLayout

/**
 * Across this screen, a disabled toggle icon means the option is selected. For example, ivYfkZf
 * disabled means the balance is applied, ivFkZf disabled means the refund is applied, and ivSee
 * disabled means the order info is expanded.
 */
class OrderToPayActivity : BaseMVVMActivity<OrderToPayViewModel, ActivityOrderToPayBinding>(),
    MultiplesStatusViewInterface {

    /**
     * Remark dialog returned by showMsgTC and passed back in on later clicks, so one instance is
     * reused.
     */
    private var bzTc: BaseMessageDialog? = null
    private var leaveTc: BaseMessageDialog? = null


    override val binding: ActivityOrderToPayBinding by lazy { ActivityOrderToPayBinding.inflate(layoutInflater) }

    override val mViewModel: OrderToPayViewModel by viewModel()
    /**
     * Created in initGoodsRv, which runs before the beanM observer is registered, so setAllData
     * reaches it.
     */
    var orderGoodsListHolder: OrderGoodsListHolder? = null

    override fun initView() {
        // Attaches the view model and context to the dstFjxx field, whose isErrToast check and
        // dealerText the pay button reads for payment id "5".
        binding.dstFjxx.setLoadViewModel(mViewModel, mContext)

    }

    override fun initData() {
        super.initData()
        // onRefresh does nothing while order_id is null, so a missing extra leaves the screen
        // unloaded.
        mViewModel.order_id = intent.getStringExtra("order_id")
        onRefresh()
    }

    override fun initListener() {
        super.initListener()

        binding.llSeeMore.setOnClickListener {
            // Flipping the enabled flag doubles as the expanded state, so the info panel is
            // visible exactly while ivSee is disabled.
            binding.ivSee.isEnabled = !binding.ivSee.isEnabled
            binding.llOrderInfo.visibility =
                if (!binding.ivSee.isEnabled) View.VISIBLE else View.GONE
        }

        binding.dstJhrq.setOnClickListener {
            // Both dates are parsed at day precision, so today passes the check and only an
            // earlier date is rejected. A rejected date is cleared, a toast says the payment date
            // cannot be before today, and show() is called on the callback's argument.
            showDate(mContext, binding.dstJhrq.textView, "yyyy-MM-dd", null, null, null, {
                val dealerText = binding.dstJhrq.dealerText
                if (!dealerText.isNullOrBlank() && TimeUtil.getStringToDate(
                        dealerText, "yyyy-MM-dd"
                    ) < TimeUtil.getStringToDate(TimeUtil.getDateTime(), "yyyy-MM-dd")
                ) {
                    binding.dstJhrq.dealerText = ""
                    showToast("支付日期不能小于今天")
                    it.show()
                }
            })
        }

        binding.dstSkzh.setOnClickListener {
            // The chosen account comes back through requestAccountNumberLauncher, and the current
            // bank_info is passed in.
            OrderAccountNumberSelectActivity.goHere(
                requestAccountNumberLauncher, mViewModel.bank_info
            )
        }

        binding.dstFkbz.setOnClickListener {
            // Stores the remark of at most 60 characters. The field only shows a "filled, tap to
            // view" label when the remark is non-blank, and it is emptied otherwise.
            bzTc = showMsgTC(mContext, bzTc, {
                mViewModel.remarks = it
                if (!mViewModel.remarks.isNullOrBlank()) {
                    binding.dstFkbz.dealerText = "已填写，点击查看"
                } else {
                    binding.dstFkbz.dealerText = ""
                }
                null
            }, "输入备注").setShowDscEdit("最多输入60个字", mViewModel.remarks, null, 2, 60)
        }

        binding.dstPay.setOnClickListener {
            // A null needPay counts as 0, so a method is only required while something remains to
            // pay after deductions.
            if ((mViewModel.needPay ?: 0.0) > 0 && mViewModel.pay_id == null) {
                showToast("请先选择支付方式")
                return@setOnClickListener
            }

            (mViewModel.beanM.value)?.let {
                // Payment id "5" is the only method that needs a receiving account, a date and an
                // attachment. For every other method, pay_time and attachment are sent as they
                // already stand in the view model.
                if (mViewModel.pay_id == "5") {
                    if (mViewModel.bank_info == null) {
                        mViewModel.showToastStrM.value = "收款账号不能为空"
                        return@setOnClickListener
                    }
                    if (binding.dstJhrq.isErrToast(mViewModel)) return@setOnClickListener
                    if (binding.dstFjxx.isErrToast(mViewModel)) return@setOnClickListener

                    mViewModel.pay_time = binding.dstJhrq.dealerText
                    mViewModel.attachment = binding.dstFjxx.dealerText
                }
                // When balance and refund cover the whole order (needPay exactly 0.0), no payment
                // id is sent even if one was picked.
                mViewModel.pay(
                    it.order_id,
                    if ((mViewModel.needPay ?: 0.0) == 0.0) null else mViewModel.pay_id,
                    mViewModel.balance_money?.toDouble2(),
                    mViewModel.refund_money?.toDouble2(),
                    mViewModel.pay_time,
                    mViewModel.attachment,
                    mViewModel.bank_info?.bank_account,
                    mViewModel.bank_info?.bank_name,
                    mViewModel.bank_info?.bank_num,
                    mViewModel.remarks
                )
            }

        }

        binding.llYfkZf.setOnClickListener {
            // These are the totals from the loaded order, not the amounts currently applied.
            val balance_money = mViewModel.beanM.value?.balance_money ?: 0.0
            val order_amount = mViewModel.beanM.value?.order_amount ?: 0.0
            val back_money = mViewModel.beanM.value?.refund_money ?: 0.0
            // With no balance the row does nothing, and the observer also hides it.
            if (balance_money > 0) {
                binding.ivYfkZf.isEnabled = !binding.ivYfkZf.isEnabled
                // Applying caps the deduction at the order amount. For example, a balance of 150
                // on an order of 100 applies 100, while a balance of 30 applies 30.
                mViewModel.balance_money = when (binding.ivYfkZf.isEnabled) {
                    true -> null
                    else -> minOf(balance_money, order_amount)
                }
                binding.tvYfkZf.text = when (binding.ivYfkZf.isEnabled) {
                    true -> "-¥0.00"
                    else -> "-${UIUtilsSl.formatPrice(mViewModel.balance_money.toString())}"
                }

                // This local uses the balance actually applied, so deselecting it leaves the full
                // order amount. Example: order 100, balance 30, refund 50 gives 70 here and a refund
                // of min(70, 50) = 50.
                val needPay = order_amount.sub(mViewModel.balance_money)
                // The refund is only recalculated when it is already applied. If it is not
                // applied, the refund stays untouched.
                if (back_money != 0.0 && !binding.ivFkZf.isEnabled) {
                    if (needPay > 0) {
                        binding.ivFkZf.isEnabled = false
                        // The refund is capped at what is left after the balance. With order 100,
                        // balance 30 and refund 80, it becomes min(70, 80) = 70 and needPay ends
                        // at 0.
                        mViewModel.refund_money = when (needPay > back_money) {
                            true -> back_money
                            else -> needPay
                        }

                        binding.tvFkZf.text =
                            "-${UIUtilsSl.formatPrice(mViewModel.refund_money.toString())}"
                    } else {
                        // If the balance alone covers the order, the refund is switched off,
                        // because nothing is left for it.
                        binding.ivFkZf.isEnabled = true
                        mViewModel.refund_money = null
                        binding.tvFkZf.text = "-¥0.00"
                    }
                }

                // Recomputed from both applied amounts, so it is correct whichever deduction
                // changed last.
                mViewModel.needPay =
                    order_amount.sub(mViewModel.balance_money).sub(mViewModel.refund_money)

                // The remaining-amount row is hidden only while neither deduction is applied.
                binding.llOtherZf.visibility =
                    if (binding.ivYfkZf.isEnabled && binding.ivFkZf.isEnabled) View.GONE else View.VISIBLE
                binding.tvOtherPrice.text =
                    "-${UIUtilsSl.formatPrice(mViewModel.needPay.toString())}"
            }
        }
        binding.llFkZf.setOnClickListener {

            // The remainder uses the applied balance from the view model, so the refund only
            // covers what the balance leaves.
            val back_money = mViewModel.beanM.value?.refund_money ?: 0.0
            val order_amount = mViewModel.beanM.value?.order_amount ?: 0.0
            val balance_money = mViewModel.balance_money ?: 0.0
            if (back_money > 0) {
                val needPay = order_amount.sub(balance_money)
                // Example of this branch: with order 100, applied balance 30 and refund 50, the
                // remainder is 70. Selecting the refund applies min(70, 50) = 50, and needPay
                // becomes 100 - 30 - 50 = 20.
                if (needPay > 0) {
                    binding.ivFkZf.isEnabled = !binding.ivFkZf.isEnabled
                    if (!binding.ivFkZf.isEnabled) {
                        mViewModel.refund_money = when (needPay > back_money) {
                            true -> back_money
                            else -> needPay
                        }

                        binding.tvFkZf.text =
                            "-${UIUtilsSl.formatPrice(mViewModel.refund_money.toString())}"
                    } else {
                        mViewModel.refund_money = null
                        binding.tvFkZf.text = "-¥0.00"
                    }

                    mViewModel.needPay =
                        order_amount.sub(mViewModel.balance_money).sub(mViewModel.refund_money)

                    binding.llOtherZf.visibility =
                        if (binding.ivYfkZf.isEnabled && binding.ivFkZf.isEnabled) View.GONE else View.VISIBLE
                    binding.tvOtherPrice.text =
                        "-${UIUtilsSl.formatPrice(mViewModel.needPay.toString())}"
                } else {
                    // Reached when the applied balance already covers the order. If the refund
                    // alone covers it and is not applied, this swaps to refund-only and clears the
                    // balance. The stored refund and the label are both the order amount.
                    if (back_money >= order_amount && binding.ivFkZf.isEnabled) {
                        binding.ivYfkZf.isEnabled = true
                        binding.tvYfkZf.text = "-¥0.00"

                        binding.ivFkZf.isEnabled = false
                        mViewModel.balance_money = null

                        mViewModel.refund_money = order_amount
                        binding.tvFkZf.text = "-${UIUtilsSl.formatPrice(order_amount.toString())}"

                        mViewModel.needPay = 0.0

                        binding.llOtherZf.visibility =
                            if (binding.ivYfkZf.isEnabled && binding.ivFkZf.isEnabled) View.GONE else View.VISIBLE
                        binding.tvOtherPrice.text =
                            "-${UIUtilsSl.formatPrice(mViewModel.needPay.toString())}"
                    }
                }
            }
        }
        // Pay events, the goods holder and payUtils are set up before the observer below, because
        // the observer writes to orderGoodsListHolder and payUtils.
        initPayListener()
        initGoodsRv()
        payUtils = PayUtils(this, mViewModel)

        mViewModel.beanM.observe(this) {
            binding.tvNeedPay.text =
                UIUtilsSl.formatMidPrice(it.order_amount?.toString() ?: "0", 14)

            if (!UIUtilsSl.isEmptyAnd0(it.end_time)) {
                // No countdown runs when end_time is empty or zero. Each qualifying emission
                // schedules another task on the same timer.
                binding.tvPayDesc.promoteCountDown(TimeUtil.changeJavaData(it.end_time!!.toLong()))
            }

            binding.tvOrderSn.text =
                "订单号：${it.order_sn}\n订单金额：${UIUtilsSl.formatPrice(it.order_amount.toString())}"
            binding.tvOrderPrice.text =
                "收货地址：${it.address?.let { address -> address.province + address.city + address.county + address.address }}\n" +
                        "收货人：${it.address?.consignee}\n" +
                        "手机号码：${it.address?.tel}"

            // Counts default to "0" when the order omits them.
            orderGoodsListHolder?.setAllData(
                it.sku_number ?: "0",
                it.goods_number ?: "0",
                getImageGoodsList(it)
            )
            // A deduction row is shown only for a nonzero amount. The llYefkZf container is shown
            // when at least one of the two rows is visible.
            binding.llYfkZf.visibility =
                if ((it.balance_money ?: 0.0) != 0.0) View.VISIBLE else View.GONE
            binding.tvYfkYe.text = "(余额:${UIUtilsSl.formatPrice(it.balance_money?.toString() ?: "0")})"

            binding.llFkZf.visibility =
                if ((it.refund_money ?: 0.0) != 0.0) View.VISIBLE else View.GONE
            binding.llYefkZf.visibility =
                if (binding.llFkZf.visibility == View.VISIBLE || binding.llYfkZf.visibility == View.VISIBLE) View.VISIBLE else View.GONE
            binding.tvFkYe.text =
                "(余额:${UIUtilsSl.formatPrice(it.refund_money?.toString() ?: "0")})"
            // Starts at the full order amount on every emission. The deduction handlers lower it
            // later.
            mViewModel.needPay = it.order_amount

            // The adapter is built once, on the first emission. Later emissions only replace its
            // list at setList.
            if (payAdapter == null) {
                payAdapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
                    binding.rvPay, object : BaseAdapterInterface<Payment, ItemPayBinding> {
                        override fun setData(
                            itemViewBinding: ItemPayBinding,
                            item: Payment,
                            layoutPosition: Int,
                            itemViewType: Int,
                            helper: BaseViewHolder
                        ) {

                            itemViewBinding.apply {
                                tvZfName.text = item.payment_name
                                // A checked method is drawn with a disabled icon.
                                ivZfCheck.isEnabled = !item.is_check
                                val payment_img = item.payment_img
                                this@OrderToPayActivity.loadImage(payment_img, ivZfIcon)
                            }
                        }

                        override fun initItemViewBinding(
                            parent: ViewGroup, viewType: Int
                        ): ItemPayBinding =
                            ItemPayBinding.inflate(LayoutInflater.from(parent.context), parent, false)

                    }, object : DefaultRecyclerAdapter.OnItemClick<Payment> {

                        override fun onItemClick(
                            item: Payment,
                            adapter: BaseQuickAdapter<*, *>,
                            view: View,
                            position: Int
                        ) {
                            // Clicking the already-checked method does nothing, so its row is not
                            // redrawn.
                            if (!item.is_check) {
                                mViewModel.pay_id = item.payment_id
                                binding.llXxzfInfo.visibility =
                                    if (item.payment_id == "5") View.VISIBLE else View.GONE
                                // Only rows whose check actually changes are refreshed. This
                                // leaves at most one checked item, the clicked one.
                                adapter?.data?.forEachIndexed { index, any ->
                                    (any as? Payment)?.let { payment ->
                                        if (payment.is_check && index != position) {
                                            payment.is_check = false
                                            adapter.notifyItemChanged(index)
                                        }
                                    }
                                }
                                item.is_check = true
                                adapter?.notifyItemChanged(position)

                                if (item.payment_id == "5") {
                                    // Offline payment gets today's date prefilled from the current
                                    // time, so the date field starts valid.
                                    binding.dstJhrq.dealerText =
                                        System.currentTimeMillis().toString().data2String()
                                    // The short delay lets the offline section, just made visible,
                                    // get laid out, so its top is known before the scroll. Calling
                                    // fling(0) first stops any ongoing scroll.
                                    UIUtilsSl.postDelayed({
                                        binding.nsv.fling(0)
                                        binding.nsv.smoothScrollTo(
                                            0, binding.llXxzfInfo.top
                                        )
                                    }, 50)

                                }
                            }

                        }
                    }, R.drawable.fenge_line_2
                )
            }
            payAdapter?.setList(it.payment_list)

            // payUtils receives the order id, not the order number shown in tvOrderSn.
            payUtils?.orderSn = it.order_id

        }
    }

    /**
     * The result lists all main goods first, then each main item's gifts in goods order, then the
     * order-level gifts. For example, goods A (gift a1) and B with order gift g give [A, B, a1,
     * g].
     */
    private fun getImageGoodsList(it: OrderDetailBean): List<GoodsImgInterface> {
        val goodsListBean = ArrayList<GoodsImgInterface>()
        it.goods?.let {
            goodsListBean.addAll(it)
            it.forEach {
                if (!it.gift_goods.isNullOrEmpty()) {
                    goodsListBean.addAll(it.gift_goods!!)
                }
            }
        }

        if (!it.order_gift_goods.isNullOrEmpty()) {
            goodsListBean.addAll(it.order_gift_goods!!)
        }
        return goodsListBean
    }

    private fun initGoodsRv() {
        orderGoodsListHolder = OrderGoodsListHolder(mContext)
        binding.flGoodsList.addView(orderGoodsListHolder!!.rootView)
        // The full list opened here holds the main goods and the order-level gifts only. Per-item
        // gifts are shown only in the strip.
        binding.flGoodsList.setOnClickListener {
            (mViewModel.beanM.value)?.let {
                OrderGoodsListActivity.goHere(null, ArrayList<ConfirmGoods>().apply {
                    it.goods?.let { this.addAll(it) }
                    it.order_gift_goods?.let {
                        this.addAll(it)
                    }
                })
            }
        }
    }

    /**
     * The handler is created with the activity on the main thread, so posted countdown updates
     * touch views on that thread. The timer runs tasks on its own thread until onDestroy cancels
     * it.
     */
    val handler = Handler()
    val timer = Timer()

    //调用这个方法实现倒计时
    private fun TextView.promoteCountDown(endTime: Long) {
        val timerTask = object : TimerTask() {
            override fun run() {
                // Each tick hops to the handler's thread before reading the clock and changing the
                // text.
                this@OrderToPayActivity.handler.post {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis >= endTime) {
                        // cancel() here stops this TimerTask only. The timer itself keeps running
                        // until onDestroy.
                        this.cancel()
                        return@post
                    }
                    val hourTimeSimple =
                        TimeUtil.getHourTimeSimple(endTime - currentTimeMillis)
                    val cyclophosphamide = "共1笔订单，请在$hourTimeSimple" + "内完成付款，否则订单将会自动取消。"

                    val span = SpannableString(cyclophosphamide)
                    // The span covers the first occurrence of the remaining time in the message,
                    // which is drawn in the main color.
                    val indexOf = cyclophosphamide.indexOf(hourTimeSimple)
                    span.setSpan(
                        ForegroundColorSpan(UIUtilsSl.getColor(R.color.main)),
                        indexOf,
                        indexOf + (hourTimeSimple.length),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    text = span
                }
            }
        }
        //立即开始，每隔1秒执行一次timerTask
        timer.schedule(timerTask, 0, 1000)
    }

    /**
     * Cancelling the timer drops every scheduled countdown task, so none post after the activity
     * is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }

    private var payAdapter: DefaultRecyclerAdapter<Payment, ItemPayBinding>? = null
    private var payUtils: PayUtils? = null

    private fun initPayListener() {
        // Both events are observed with this activity as lifecycle owner. Either one opens the
        // next screen for the loaded order id and closes this one.
        LiveEventBus.get("pay_success", String::class.java).observe(this) {
            PayResultActivity.goHere(mViewModel.beanM.value?.order_id)
            finish()
        }
        LiveEventBus.get("pay_fail", String::class.java).observe(this) {
            OrderDetailActivity.goHere(mViewModel.beanM.value?.order_id)
            finish()
        }
    }

    companion object {
        fun goHere(order_id: String) {
            UIUtilsSl.startActivity(OrderToPayActivity::class.java, Bundle().apply {
                putString("order_id", order_id)
            })
        }
    }


    /**
     * Supplies the minute value of the loaded order to the base activity. It is null before the
     * first load.
     */
    override fun getBaseBackString(): String? = mViewModel.beanM.value?.minute


    override fun getMultiplesStatusView(): LoadingLayout = binding.multipleStatusView

    override fun onRefresh() {
        // Loading is skipped entirely while no order id is set.
        mViewModel.order_id?.let { mViewModel.getOrderDetail(it) }
    }

    /**
     * Registered in a property initializer, so the launcher exists before the activity starts, as
     * registerForActivityResult requires.
     */
    private val requestAccountNumberLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                // Cancelled results and JSON that yields null leave the current account unchanged.
                val bean = GsonUtils.fromJson(
                    data?.getStringExtra(BaseSelectActivity.RESULT_DATA_NAME),
                    AccountNumberBean::class.java
                )
                bean?.let {
                    mViewModel.bank_info = bean
                    // The field only gets a single space, because the account details are shown in
                    // tvZhInfo instead.
                    binding.dstSkzh.dealerText=" "
                    binding.tvZhInfo.text = bean.toStr()
                    binding.tvZhInfo.visibility = View.VISIBLE
                }
            }
        }


    /**
     * Button texts: "confirm leaving" here and "continue paying" below.
     */
    override fun getBackOkStr(): String = "确认离开"

    override fun getBackCancleStr(): String = "继续支付"

}
