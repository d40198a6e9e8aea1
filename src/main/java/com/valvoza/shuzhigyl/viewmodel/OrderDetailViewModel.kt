/*
 * Serves one order's screens: the detail, deliveries, the goods in a delivery, the operation log
 * and payments. Everything is keyed by the order_id given at construction, except the delivery
 * goods list, which takes a stock_id. Loads use the load-state variant and post to LiveData.
 * Actions run under a dialog, and cancelling or confirming receipt posts order_refresh so other
 * order screens can reload. The AddCartInterface fields are only supplied here, not written.
 */
package com.valvoza.shuzhigyl.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.library.base.bean.Attr
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valvoza.shuzhigyl.bean.OrderDetailBean
import com.valvoza.shuzhigyl.bean.OrderFhItemBean
import com.valvoza.shuzhigyl.bean.OrderGoods
import com.valvoza.shuzhigyl.bean.OrderJlItemBean
import com.valvoza.shuzhigyl.bean.OrderPayBean
import com.valvoza.shuzhigyl.bean.OrderPayInfo
import com.valvoza.shuzhigyl.inteface.AddCartInterface
import com.valvoza.shuzhigyl.main.api.Api
import kotlinx.coroutines.Job
import java.math.BigDecimal
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 一个订单的详情、发货记录及清单、操作日志、付款信息
 */
class OrderDetailViewModel(val order_id: String?, override val repository: Api) : BaseViewModelSl(),
    AddCartInterface {

    override val addCartInfoListM = MutableLiveData<List<Attr>>()
    override val changeCartNumM = MutableLiveData<Int>()
    override val addCartSuccessM = MutableLiveData<Boolean>()
    override var addCartInfoJob: Job? = null

    val orderDetailBeanM = MutableLiveData<OrderDetailBean>()
    /**
     * Skips a null result, so an earlier detail stays on screen.
     */
    fun getOrderDetail() {
        launchWithLoadState {
            repository.getOrderDetailM(order_id).dataConvertWithLoadState(loadState)?.let {
                orderDetailBeanM.value = it
            }
        }
    }

    /**
     * 取消订单；没填原因时返回提示，弹窗不关
     */
    fun cancelOrderById(reason: String): String? {
        // A blank reason returns the prompt text and sends nothing. A null return only means the
        // request was started, not that it succeeded.
        if (reason.isBlank()) {
            return "请填写取消原因"
        }
        launchWithDialog {
            repository.cancelOrderM(order_id, reason).dataConvertWithTs(showToastStrM, "订单已取消")
            // Posts this order's id on order_refresh, or an empty string when order_id is null.
            LiveEventBus.get("order_refresh", String::class.java).post(order_id ?: "")
        }
        return null
    }

    val orderFhlistM = MutableLiveData<List<OrderFhItemBean>>()
    fun getFhList() {
        launchWithLoadState {
            // Assigns the result even when it is null, unlike getOrderDetail, which skips null.
            orderFhlistM.value = repository.getOrderFhListM(order_id).dataConvertWithLoadState(loadState)
        }
    }

    /**
     * 确认收货
     */
    fun qrsh(stock_id: String?) {
        launchWithDialog {
            // stock_id picks one delivery, but the refresh below still carries the order id.
            repository.confirmReceiveM(stock_id).dataConvertWithTs(showToastStrM, "已确认收货")
            LiveEventBus.get("order_refresh", String::class.java).post(order_id ?: "")
        }
    }

    val orderFhGoodslistM = MutableLiveData<List<OrderGoods>>()
    fun getFhGoodsList(stock_id: String) {
        launchWithLoadState {
            orderFhGoodslistM.value = repository.getOrderFhGoodsListM(stock_id).dataConvertWithLoadState(loadState)
        }
    }

    val orderJllistM = MutableLiveData<List<OrderJlItemBean>>()
    fun getJlList() {
        launchWithLoadState {
            orderJllistM.value = repository.getOrderJlListM(order_id).dataConvertWithLoadState(loadState)
        }
    }

    /**
     * 付款信息：金额取自订单详情(待付 = 订单金额 - 已付)，记录取自付款记录列表
     */
    val orderPayM = MutableLiveData<OrderPayBean>()
    fun getPayList() {
        launchWithLoadState {
            // The detail is converted without loadState, so only the payment list request updates
            // the page state.
            val order = repository.getOrderDetailM(order_id).dataConvert()
            val list = repository.getOrderPayListM(order_id).dataConvertWithLoadState(loadState)
            // order_amount is turned into text before it is parsed. A missing or unparsable amount
            // counts as zero.
            val amount = order?.order_amount?.toString()?.toBigDecimalOrNull() ?: BigDecimal.ZERO
            val paid = order?.money_paid?.toBigDecimalOrNull() ?: BigDecimal.ZERO
            // For example, an amount of 120.50 with 20 paid gives pending_amount "100.50". With no
            // detail, all three values are "0".
            orderPayM.value = OrderPayBean(
                OrderPayInfo(
                    order_amount = amount.toPlainString(),
                    money_paid = paid.toPlainString(),
                    pending_amount = amount.subtract(paid).toPlainString()
                ),
                list
            )
        }
    }
}
