/*
 * Backs the seller order detail screen. Order info, for a parent or a child order, lands in
 * orderInfoBeanM, packages land in orderDeliveryBeanM, and code checks land in the two check
 * LiveData. Changing actions go through the shared orderAction helper, so each one runs under a
 * dialog and then posts notify_order_item_refresh instead of updating local state. The
 * price-change dialog reads goods through DdglUpdateOrderPriceInterface, whose default method
 * fills orderGoodsListM.
 */
package com.jaldabex.module.ddgl.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.ddgl.api.DdglApi
import com.jaldabex.module.ddgl.bean.DdglOrderDeliveryBean
import com.jaldabex.module.ddgl.bean.DdglOrderGoodsItem
import com.jaldabex.module.ddgl.bean.DdglOrderGoodsPriceItem
import com.jaldabex.module.ddgl.bean.DdglOrderHXCheckBean
import com.jaldabex.module.ddgl.bean.DdglOrderListItem
import com.jaldabex.module.ddgl.bean.DdglOrderPackCheckBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState
import tools.shenle.slbaseandroid.http.LoadState

/**
 * 卖家订单详情、配送信息(包裹)和核销记录
 */
class DdglOrderDetailViewModel(var repository: DdglApi) : BaseViewModelSl(), DdglUpdateOrderPriceInterface {
    val orderInfoBeanM = MutableLiveData<DdglOrderListItem>()
    val orderHXCheckBeanM = MutableLiveData<DdglOrderHXCheckBean?>()
    val orderPackCheckBeanM = MutableLiveData<DdglOrderPackCheckBean?>()
    val orderDeliveryBeanM = MutableLiveData<DdglOrderDeliveryBean?>()
    private val orderGoodsListM = MutableLiveData<List<DdglOrderGoodsItem>>()

    override fun getOrderGoodsList() = orderGoodsListM

    /**
     * Both loaders write to the same orderInfoBeanM, so the screen shows whichever result arrived
     * last. A null result keeps the previous order.
     */
    fun getOrderInfo(orderId: String) {
        launchWithDialog {
            repository.getOrderInfo(orderId).dataConvert()?.let { orderInfoBeanM.value = it }
        }
    }

    fun getChildOrderInfo(orderId: String) {
        launchWithDialog {
            repository.getChildOrderInfo(orderId).dataConvert()?.let { orderInfoBeanM.value = it }
        }
    }

    /**
     * 订单的发货包裹；orderId 为空时为核销记录
     */
    fun getOrderPackList(orderId: Int? = null) {
        launchWithLoadState {
            val bean = repository.getOrderPackList(orderId).dataConvert()
            // A null or empty packlist sets LoadState.Empty, but the bean is still posted, so
            // observers may receive null.
            loadState.value = if (bean?.packlist.isNullOrEmpty()) LoadState.Empty() else LoadState.Success()
            orderDeliveryBeanM.value = bean
        }
    }

    /**
     * Delegates to the shared extension, so the list and detail screens send the same price JSON
     * and toast.
     */
    override fun updateOrderPrice(orderId: Int, shippingFee: Double, list: List<DdglOrderGoodsPriceItem>) =
        updateOrderPrice(repository, orderId, shippingFee, list)

    fun editConsignee(orderId: Int, consignee: String, tel: String) =
        orderAction("修改成功") { repository.editConsignee(orderId, consignee, tel) }

    fun orderPayWarn(orderId: Int) =
        orderAction("已提醒买家付款") { repository.orderPayWarn(orderId) }

    fun deliveryWarn(orderId: Int) =
        orderAction("已提醒发货") { repository.deliveryWarn(orderId) }

    /**
     * 商品已全部到店，买家可以自提
     */
    fun orderArrived(orderId: Int) =
        orderAction("操作成功") { repository.orderArrived(orderId) }

    /**
     * Calls the top-level checkOrderCode extension rather than itself, because the extra
     * repository argument selects the other overload.
     */
    fun checkOrderCode(code: Int) = checkOrderCode(repository, code, orderHXCheckBeanM)

    fun checkOrderPackCode(orderId: Int, code: String) =
        checkOrderPackCode(repository, orderId, code, orderPackCheckBeanM)

    /**
     * 用收货码确认收货
     */
    fun confirmOrderPackCode(orderId: Int, code: String) =
        orderAction("已确认收货") { repository.confirmOrderPackCode(orderId, code) }
}
