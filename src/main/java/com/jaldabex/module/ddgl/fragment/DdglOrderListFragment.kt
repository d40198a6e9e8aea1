/*
 * Shows one tab of an order-management list, picked by an integer "type" argument that is handed
 * to the view model and passed on when opening order details. Each order row can fill two
 * sub-order sections (llMdxh and llCkfh), each with its own nested goods list, plus a horizontal
 * row of action buttons whose codes open calls, dialogs and pages or start view-model requests.
 * The results of the pickup-code and receipt-code checks arrive through view-model LiveData and
 * are shown in message dialogs. On the type-0 tab, a one-second Timer counts down each row's
 * timer_long and redraws the list; the timer is cancelled before every restart and on detach.
 */
package com.jaldabex.module.ddgl.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.ddgl.activity.DdglCommentListActivity
import com.jaldabex.module.ddgl.activity.DdglDeliveryDetailActivity
import com.jaldabex.module.ddgl.activity.DdglHeXiaoInputActivity
import com.jaldabex.module.ddgl.activity.DdglOrderDetailActivity
import com.jaldabex.module.ddgl.activity.DdglOrderFHActivity
import com.jaldabex.module.ddgl.activity.DdglOrderRefundListActivity
import com.jaldabex.module.ddgl.bean.DdglOrderButton
import com.jaldabex.module.ddgl.bean.DdglOrderGoodsItem
import com.jaldabex.module.ddgl.bean.DdglOrderListItem
import com.jaldabex.module.ddgl.databinding.DdglItemOrderButtonBinding
import com.jaldabex.module.ddgl.databinding.DdglItemOrderGoodsBinding
import com.jaldabex.module.ddgl.databinding.DdglItemOrderListBinding
import com.jaldabex.module.ddgl.getGiftStr
import com.jaldabex.module.ddgl.holder.DdglEditConsigneeHolder
import com.jaldabex.module.ddgl.holder.DdglUpdateOrderPricePopHolder
import com.jaldabex.module.ddgl.viewmodel.DdglOrderListViewModel
import java.util.Timer
import java.util.TimerTask
import kotlin.Pair
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.onToCallWindow
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.baseall.showViewTC
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import tools.shenle.slbaseandroid.view.BaseViewDialog

/**
 * Supplies the row inflation, row binding and row-click hooks of BaseMVVMRecycleFragment for
 * DdglOrderListItem rows bound through DdglItemOrderListBinding, and adds its own observers in
 * initListener.
 */
class DdglOrderListFragment : BaseMVVMRecycleFragment<DdglOrderListItem, DdglOrderListViewModel, DdglItemOrderListBinding>() {
    companion object {

        /**
         * These values are compared with each sub-order's order_status to pick its state label;
         * getInstance stores the same kind of Int as the tab type.
         */
        const val TYPE_TO_BE_PAID = 0 //待付款
        const val TYPE_TO_BE_SHIPPED = 1 //待出库
        const val TYPE_PART_SHIPPED = 4 //部分出库
        const val TYPE_SHIPPED = 5 //已出库
        const val TYPE_COMPLETED = 6 //已完成
        const val TYPE_CLOSED = -1 //已关闭
        const val TYPE_REFUNDED = 7 //退款中
        /**
         * A null type and the default argument both give tab type 0, so getInstance() and
         * getInstance(null) create the tab that runs the payment countdown.
         */
        fun getInstance(type: Int? = TYPE_TO_BE_PAID): DdglOrderListFragment {
            return DdglOrderListFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type ?: TYPE_TO_BE_PAID)
                }
            }
        }

    }

    /**
     * Koin passes the tab type to the view model through parametersOf; with no arguments bundle at
     * all the parameter is null, and a bundle without "type" gives 0.
     */
    override val mViewModel: DdglOrderListViewModel by viewModel { parametersOf(arguments?.getInt("type", 0)) }

    /**
     * Kept so the same reference can be passed back into onToCallWindow on the next phone-call
     * tap.
     */
    private var callTc: BaseMessageDialog? = null
    /**
     * Shared by the code-check result dialogs and by buttons 4 and 7; each showMsgTC call replaces
     * it with the dialog it returns.
     */
    private var commonDialog: BaseMessageDialog? = null
    /**
     * Created on the first tap of button 2 and then reused for every later order in this fragment.
     */
    private var updateOrderPricePopHolder: DdglUpdateOrderPricePopHolder? = null
    var editConsigneeDialog: BaseViewDialog? = null
    /**
     * Set to 1 when the button-4 confirmation is accepted, at the same moment packCode is cleared.
     */
    var code: Int? = null
    /**
     * Holds the receipt code typed under button 7, so the confirmation shown by the
     * getOrderPackCheckBeanM observer can pass it to confirmReceipt.
     */
    var packCode: String? = null

    /**
     * Only created on the type-0 tab; both fields are null whenever no countdown is running.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    /**
     * One binding interface serves both nested goods lists in every row, so any change here
     * affects the rvMdxh and rvCkfh lists alike.
     */
    private val mOrderGoodsAdapterInterface =
        object : BaseAdapterInterface<DdglOrderGoodsItem, DdglItemOrderGoodsBinding> {
            override fun setData(
                itemViewBinding: DdglItemOrderGoodsBinding,
                item: DdglOrderGoodsItem,
                layoutPosition: Int,
                itemViewType: Int,
                helper: BaseViewHolder
            ) {
                loadImage(item.goods_thumbnail, itemViewBinding.ivGoods, null, false)
                // getGiftStr(act_flag) adds a prefix in front of the goods name.
                itemViewBinding.tvGoodsName.text = getGiftStr(item.act_flag) + item.goods_name
                itemViewBinding.tvGoodsDesc.text = item.sku_name
                // A null price is formatted as "0", so the price text is never left empty.
                itemViewBinding.tvGoodsPrice.text = UIUtilsSl.formatPrice(item.goods_price ?: "0").toString()
                itemViewBinding.tvGoodsCount.text = "x" + item.goods_number
            }

            override fun initItemViewBinding(
                parent: ViewGroup,
                viewType: Int
            ) = DdglItemOrderGoodsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }

    // Tapping a goods row opens the detail page of the order it belongs to
    private val mDdglOrderGoodsItemClickListener =
        object : DefaultRecyclerAdapter.OnItemClick<DdglOrderGoodsItem> {
            override fun onItemClick(
                item: DdglOrderGoodsItem,
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // setData stamps click_order_id with the parent order id before each list is set,
                // so every goods item knows its order; if it is null, the tap does nothing. This
                // passes the tab type, while a row tap passes the order's own status.
                item.click_order_id?.let {
                    DdglOrderDetailActivity.goHere(it, arguments?.getInt("type", 0))
                }
            }
        }

    /**
     * Cancelling and clearing both objects stops the ticking task once the fragment leaves its
     * activity, and lets the next baseSingleLiveData emission start from a clean state.
     */
    override fun onDetach() {
        super.onDetach()
        timerTask?.cancel()
        timerTask = null
        timer?.cancel()
        timer = null
    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int) =
        DdglItemOrderListBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    override fun initListener() {
        super.initListener()
        // Any "notify_order_item_refresh" String event reloads the list; the observer is tied to
        // this fragment's lifecycle.
        LiveEventBus.get("notify_order_item_refresh", String::class.java)
            .observe(this) { onRefresh() }

        // This and the next observer use the activity, not the fragment, as their lifecycle owner.
        mViewModel
            .getOrderHXCheckBeanM()
            .observe(mActivity) {
                // Clearing commonDialog first means showMsgTC receives null instead of the dialog
                // from an earlier result.
                commonDialog = null
                commonDialog = if (it == null) {
                    showMsgTC(mActivity as Activity, commonDialog, {
                        null
                    }, "核销码错误，未查到此订单", "是的")
                } else {
                    showMsgTC(mActivity as Activity, commonDialog, {
                        // When a valid pickup code is confirmed, the pickup-code input page opens
                        // again for the next code.
                        DdglHeXiaoInputActivity.goHere()
                        null
                    }, "核销码正确，请提货人${it.orderinfo?.consignee}, 手机号${it.orderinfo?.tel}提取您的商品", "是的")
                }
            }
        mViewModel
            .getOrderPackCheckBeanM()
            .observe(mActivity) {
                commonDialog = null
                commonDialog = if (it == null) {
                    showMsgTC(mActivity as Activity, commonDialog, {
                        null
                    }, "收货码错误，未查到此订单", "是的")
                } else {
                    showMsgTC(mActivity as Activity, commonDialog, {
                        // Confirms receipt with the code saved when button 7 was submitted.
                        mViewModel
                            .confirmReceipt(packCode)
                        null
                    }, "收货码正确，确认收货人${it.consignee}已收货", "是的")
                }
            }
        // The countdown observer is only added when the tab type is 0, which includes a missing
        // "type" argument.
        if (arguments?.getInt("type", 0) == 0)
            mViewModel
                .baseSingleLiveData
                .observe(mActivity) {
                    // The running task is stopped before a new one may start, so two tasks never
                    // decrement the same items twice per second.
                    timerTask?.cancel()
                    timerTask = null
                    timer?.cancel()
                    timer = null
                    // A countdown starts only if at least one loaded row has a positive
                    // timer_long; a null timer_long counts as 0.
                    if (adapter?.data?.filter { it.timer_long ?: 0L > 0 }
                            .isNullOrEmpty().not()) {
                        // Each tick, on the UI thread, lowers every row's timer_long by one (null
                        // stays null) and redraws every row, and setData rebuilds the text from
                        // the new value.
                        timerTask = object : TimerTask() {
                            override fun run() {
                                mActivity.runOnUiThread {
                                    adapter?.data?.forEach { item ->
                                        item.timer_long = item.timer_long?.minus(1)
                                    }
                                    adapter?.notifyDataSetChanged()
                                }
                            }

                        }
                        timer = Timer().apply {
                            // The first tick runs at once, then one every 1000 ms.
                            schedule(timerTask, 0, 1000)
                        }
                    }
                }
    }

    override fun setData(itemViewBinding: DdglItemOrderListBinding, item: DdglOrderListItem, layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder) {
        // The countdown text is only visible for rows whose order_status is 0.
        itemViewBinding.tvDfkTime.isVisible = item.order_status == 0
        // Example: timer_long 3725 gives minute 62, hour 1, lastMinute 2, lastSecond 5, so
        // "1时2分5秒"; 65 gives "1分5秒"; 0 or any negative value gives an empty suffix, so only the
        // prefix shows.
        item.timer_long?.run {
            val minute = this / 60
            val hour = minute / 60
            val lastMinute = minute % 60
            val lastSecond = this % 60
            val tStr = if (hour > 0) "${hour}时${lastMinute}分${lastSecond}秒"
            else if (lastMinute > 0) "${lastMinute}分${lastSecond}秒"
            else if (lastSecond > 0) "${lastSecond}秒"
            else ""

            itemViewBinding.tvDfkTime.text = "待付款" + tStr
        }
        itemViewBinding.tvConsignee.text = item.consignee
        // order_split appends a marker after the order number.
        itemViewBinding.tvSn.text =
            "订单编号：" + item.order_sn + " " + if (item.order_split)
                "已拆单"
            else
                ""
        // With child_order present, its shop part fills this section (and may be null); a type-2
        // row without child_order skips it; any other row shows itself here.
        val mdxhItem = when {
            item.child_order != null -> item.child_order?.shop
            item.type == 2 -> null
            else -> item
        }
        // With child_order present, its store part fills this section; a type-2 row shows itself
        // here; otherwise the section is hidden. So a row without child_order fills exactly one of
        // the two sections.
        val ckfhItem = when {
            item.child_order != null -> item.child_order?.store
            item.type == 2 -> item
            else -> null
        }
        if (mdxhItem != null) {
            itemViewBinding.llMdxh.visibility = View.VISIBLE
            itemViewBinding.tvMdxhSn.text = "子单编号：" + mdxhItem.order_sn
            // A sub-order with status 0 shows no state label.
            itemViewBinding.tvMdxhState.isVisible = mdxhItem.order_status != 0
            itemViewBinding.tvMdxhState.text = when(mdxhItem.order_status) {
                // A completed sub-order shows the rated label only when comment_status is 2.
                TYPE_COMPLETED->if(mdxhItem.comment_status == 2) "已评价" else "待评价"
                TYPE_TO_BE_SHIPPED->"待发货"
                TYPE_PART_SHIPPED -> "部分发货"
                TYPE_SHIPPED -> "已发货"
                TYPE_CLOSED -> "已取消"
                else -> ""
            }
            // Row views are recycled, so the nested adapter is taken from the RecyclerView if one
            // is already attached and created only on the first bind.
            val adapter = (itemViewBinding.rvMdxh.adapter as DefaultRecyclerAdapter<DdglOrderGoodsItem, DdglItemOrderGoodsBinding>?)
                ?: DefaultRecyclerAdapter.getInstanceLinearLayout(
                    itemViewBinding.rvMdxh,
                    mOrderGoodsAdapterInterface,
                    mDdglOrderGoodsItemClickListener,
                )
            // A null parent order_id is stamped as "0", so goods clicks still get a non-null id.
            mdxhItem.sku_list?.forEach { it.click_order_id = (item.order_id ?: 0).toString() }
            adapter.setList(mdxhItem.sku_list)
            // When both sections are shown, delivery method and amount appear only in the llCkfh
            // section.
            if (ckfhItem != null) {
                itemViewBinding.tvMdxhPsfs.visibility = View.GONE
                itemViewBinding.tvMdxhMoney.visibility = View.GONE
            } else {
                itemViewBinding.tvMdxhPsfs.visibility = View.VISIBLE
                itemViewBinding.tvMdxhMoney.visibility = View.VISIBLE
                itemViewBinding.tvMdxhPsfs.text =
                    when (mdxhItem.delivery_type) {
                        1 -> "配送方式：门店配送"
                        2 -> "配送方式：快递配送"
                        3 -> "配送方式：到店自提"
                        else -> ""
                    }
                // pay_status 0 shows order_amount as still due; any other value shows money_paid.
                itemViewBinding.tvMdxhMoney.text =
                    if (mdxhItem.pay_status == 0)
                        "待支付：" + UIUtilsSl.formatPrice(mdxhItem.order_amount ?: "0")
                    else
                        "已支付：" + UIUtilsSl.formatPrice(mdxhItem.money_paid ?: "0")
            }
        } else {
            itemViewBinding.llMdxh.visibility = View.GONE
        }
        if (ckfhItem != null) {
            itemViewBinding.llCkfh.visibility = View.VISIBLE
            itemViewBinding.tvCkfhSn.text = "子单编号：" + ckfhItem.order_sn
            itemViewBinding.tvCkfhState.isVisible = ckfhItem.order_status != 0
            itemViewBinding.tvCkfhState.text = when(ckfhItem.order_status) {
                TYPE_COMPLETED->if(ckfhItem.comment_status == 2) "已评价" else "待评价"
                TYPE_TO_BE_SHIPPED->"待发货"
                TYPE_PART_SHIPPED -> "部分发货"
                TYPE_SHIPPED -> "已发货"
                TYPE_CLOSED -> "已取消"
                else -> ""
            }
            // The tip appears only while the sub-order waits to ship, unless delivery_type and
            // a_order_to are both 2.
            itemViewBinding.tvCkfhTip.isVisible =
                ckfhItem.order_status == TYPE_TO_BE_SHIPPED && (ckfhItem.delivery_type != 2 || ckfhItem.a_order_to != 2)
            // An express status of 2 or more picks the warehouse-to-store text; null counts as 0
            // and gives the outbound text.
            itemViewBinding.tvCkfhTip.text = if ((ckfhItem.a_order_express_status
                    ?: 0) >= 2
            ) "商品从仓库配送到门店中" else "商品正在出库中"
            val adapter = (itemViewBinding.rvCkfh.adapter as DefaultRecyclerAdapter<DdglOrderGoodsItem, DdglItemOrderGoodsBinding>?)
                ?: DefaultRecyclerAdapter.getInstanceLinearLayout(
                    itemViewBinding.rvCkfh,
                    mOrderGoodsAdapterInterface,
                    mDdglOrderGoodsItemClickListener,
                )
            ckfhItem.sku_list?.forEach { it.click_order_id = (item.order_id ?: 0).toString() }
            adapter.setList(ckfhItem.sku_list)
            itemViewBinding.tvCkfhPsfs.text =
                when (ckfhItem.delivery_type) {
                    1 -> "配送方式：门店配送"
                    2 -> "配送方式：快递配送"
                    3 -> "配送方式：到店自提"
                    else -> ""
                }
            // The amount still due is read from the parent row's order_amount, and the paid amount
            // from the sub-order's money_paid.
            itemViewBinding.tvCkfhMoney.text =
                if (ckfhItem.pay_status == 0)
                    "待支付：" + UIUtilsSl.formatPrice(item.order_amount ?: "0")
                else
                    "已支付：" + UIUtilsSl.formatPrice(ckfhItem.money_paid ?: "0")
        } else {
            itemViewBinding.llCkfh.visibility = View.GONE
        }

        // The button adapter is created on the first bind of a row view and reused afterwards.
        // Only its list and the order it acts on (something) are replaced.
        val adapter = (itemViewBinding.rvButtons.adapter as DefaultRecyclerAdapter<DdglOrderButton, DdglItemOrderButtonBinding>?)
            ?: DefaultRecyclerAdapter.getInstanceLinearLayout(
                itemViewBinding.rvButtons,
                object : BaseAdapterInterface<DdglOrderButton, DdglItemOrderButtonBinding> {
                    override fun setData(
                        itemViewBinding: DdglItemOrderButtonBinding,
                        item: DdglOrderButton,
                        layoutPosition: Int,
                        itemViewType: Int,
                        helper: BaseViewHolder
                    ) {
                        itemViewBinding.tvButton.text = item.title
                        // Codes 3 to 6 get the selected look; all other codes are drawn
                        // unselected.
                        itemViewBinding.tvButton.isSelected = item.code == 3
                                || item.code == 4
                                || item.code == 5
                                || item.code == 6
                    }

                    override fun initItemViewBinding(
                        parent: ViewGroup,
                        viewType: Int
                    ) = DdglItemOrderButtonBinding.inflate(LayoutInflater.from(parent.context), parent, false)

                },
                object : DefaultRecyclerAdapter.OnItemClick<DdglOrderButton> {
                    override fun onItemClick(
                        button: DdglOrderButton,
                        mAdapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {
                        // The listener is created once per row view and outlives a single bind, so
                        // the current order is read back from the adapter's something field, which
                        // is set on every bind.
                        val item = (mAdapter as DefaultRecyclerAdapter<*, *>).something as DdglOrderListItem
                        when (button.code) {
                            0 -> {
                                // Code 0 opens a call window for the consignee's phone.
                                callTc = onToCallWindow(mContext!!, item.consignee_tel!!, callTc)
                            }
                            1 -> {
                                // Code 1 opens a dialog to edit the consignee. Blank name or phone
                                // shows a toast and keeps the dialog open; otherwise the dialog
                                // closes and editConsignee is sent for orders with an id. Cancel
                                // only closes the dialog.
                                editConsigneeDialog = showViewTC(mActivity, DdglEditConsigneeHolder(mActivity, { bl, data ->
                                    if (bl) {
                                        when {
                                            data?.first?.isBlank() == true -> {
                                                showToast("请输入提货人姓名")
                                            }
                                            data?.second?.isBlank() == true -> {
                                                showToast("请输入提货人手机号")
                                            }
                                            else -> {
                                                editConsigneeDialog?.dismiss()
                                                editConsigneeDialog = null
                                                item.order_id?.run {
                                                    mViewModel
                                                        .editConsignee(this, data?.first.toString(), data?.second.toString())
                                                }
                                            }
                                        }
                                    } else {
                                        editConsigneeDialog?.dismiss()
                                        editConsigneeDialog = null
                                    }

                                }).apply {
                                    // The dialog is prefilled with the current consignee and
                                    // phone, using empty strings for nulls.
                                    setData(Pair(item.consignee
                                        ?: "", item.consignee_tel
                                        ?: ""))
                                }, editConsigneeDialog)
                            }
                            2 -> {
                                // The price popup holder is built on first use and shown for
                                // whichever order was tapped.
                                if (updateOrderPricePopHolder == null)
                                    updateOrderPricePopHolder = DdglUpdateOrderPricePopHolder(mActivity, mViewModel)
                                updateOrderPricePopHolder?.show(item)
                            }
                            3 -> {
                                // Codes 3 and 6 only start view-model requests, and only when the
                                // order has an id.
                                item.order_id?.apply { mViewModel.orderPayWarn(this) }
                            }
                            4 -> {
                                // Code 4 asks for confirmation first; on confirm it sets code to
                                // 1, clears packCode and sends updateCksj with goods_json_str, or
                                // "" when that is null.
                                commonDialog = showMsgTC(mActivity as Activity, commonDialog, {
                                    code = 1
                                    packCode = null
                                    item.order_id?.run {
                                        mViewModel.updateCksj(this, item.goods_json_str ?: "")
                                    }
                                    null
                                }, """
                                   所有商品是否已到店，
                                   到店后买家才可以自提？
                                """.trimIndent())
                            }
                            5 -> {
                                // The consignee name and phone are joined by a space into one line
                                // for the shipping page.
                                DdglOrderFHActivity.goHere(item.order_id, item.delivery_type,
                                        "${item.consignee} ${item.consignee_tel}", item.address)
                            }
                            6 -> {
                                item.order_id?.apply { mViewModel.deliveryWarn(this) }
                            }
                            7 -> {
                                // Code 7 asks for a receipt code. Empty input returns the prompt
                                // text; otherwise the code is kept in packCode and checked, with a
                                // null order_id sent as 0, and the result comes back through the
                                // getOrderPackCheckBeanM observer.
                                commonDialog = showMsgTC(mActivity as Activity, commonDialog, { str ->
                                    if (str.isEmpty()) "请输入收货码"
                                    else {
                                        packCode = str
                                        mViewModel.checkOrderPackCode(item.order_id ?: 0, str)
                                        null
                                    }

                                }, "请输入收货码").setShowDscEdit("")
                            }
                            8 -> {
                                // Code 8 opens the pickup-code input page without using the row's
                                // order.
                                DdglHeXiaoInputActivity.goHere()
                            }
                            9, 11 -> {//配送详情 查看配送详情
                                DdglDeliveryDetailActivity.goHere(item.order_id)
                            }
                            10 -> {//查看评价
                                // Codes 9 to 12 open a page for this order's id; an unlisted code
                                // does nothing.
                                DdglCommentListActivity.goHere(item.order_id)
                            }
                            12 -> {//售后申请 退款售后
                                DdglOrderRefundListActivity.goHere(item.order_id)
                            }
                        }
                    }

                },
                linearManagerOrientation = LinearLayoutManager.HORIZONTAL
            ).also {
                (itemViewBinding.rvButtons.layoutManager as LinearLayoutManager).stackFromEnd = true
            }
        // something has to be set before the list is replaced, so taps on the new buttons act on
        // this row's order rather than on an order bound earlier to the same view.
        adapter.something = item
        adapter.setList(item.button_type)

    }

    override fun onItemClick(item: DdglOrderListItem, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A row tap opens the detail page with the order id as a String and the row's own
        // order_status; rows without an id do nothing.
        item.order_id?.apply { DdglOrderDetailActivity.goHere(this.toString(), item.order_status) }
    }
}
