/*
 * Pages seller orders of one status and offers the same order actions as the detail screen, using
 * the shared extensions in this package. Code-check results go to private LiveData exposed through
 * getters. Receipt confirmation takes two steps: checkOrderPackCode remembers the order id in
 * packOrderId, and confirmReceipt reuses it later, so confirmReceipt does nothing until a check
 * has been started.
 */
package com.jaldabex.module.ddgl.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.ddgl.api.DdglApi
import com.jaldabex.module.ddgl.bean.DdglOrderGoodsItem
import com.jaldabex.module.ddgl.bean.DdglOrderGoodsPriceItem
import com.jaldabex.module.ddgl.bean.DdglOrderHXCheckBean
import com.jaldabex.module.ddgl.bean.DdglOrderListItem
import com.jaldabex.module.ddgl.bean.DdglOrderPackCheckBean
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 卖家订单列表，type 为订单状态：待付款(0)列父订单，其余列子订单
 */
class DdglOrderListViewModel(var type: Int?, var repository: DdglApi) :
    BaseRefreshViewModelSl<DdglOrderListItem>(), DdglUpdateOrderPriceInterface {

    private val orderHXCheckBeanM = MutableLiveData<DdglOrderHXCheckBean?>()
    private val orderPackCheckBeanM = MutableLiveData<DdglOrderPackCheckBean?>()
    private val orderGoodsListM = MutableLiveData<List<DdglOrderGoodsItem>>()

    /**
     * 最近一次校验收货码的订单，确认收货时用
     */
    private var packOrderId: Int? = null

    fun getOrderHXCheckBeanM() = orderHXCheckBeanM

    fun getOrderPackCheckBeanM() = orderPackCheckBeanM

    override fun getOrderGoodsList() = orderGoodsListM

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            // A null type counts as 0 only for this choice; null is still sent as order_status.
            // For example, a type of null or 0 calls getOrderList, and a type of 2 calls
            // getChildOrderList.
            val response = if ((type ?: 0) == 0)
                repository.getOrderList(order_status = type, page = page, size = maxPageSize)
            else
                repository.getChildOrderList(order_status = type, page = page, size = maxPageSize)
            // The page number goes to dataConvertWithLoadState, and a null list is handed to
            // doSuccess as an empty list.
            val list = response.dataConvertWithLoadState(loadState, page)
            doSuccess(option, list ?: emptyList())
        }
    }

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
    fun updateCksj(orderId: Int, goodsJsonStr: String) =
        orderAction("操作成功") { repository.orderArrived(orderId, goodsJsonStr) }

    fun checkOrderCode(code: Int) = checkOrderCode(repository, code, orderHXCheckBeanM)

    fun checkOrderPackCode(orderId: Int, code: String) {
        // The id is stored before the check starts, so it holds this order even if the check then
        // fails.
        packOrderId = orderId
        checkOrderPackCode(repository, orderId, code, orderPackCheckBeanM)
    }

    /**
     * 用校验通过的收货码确认收货
     */
    fun confirmReceipt(packCode: String?) {
        val orderId = packOrderId ?: return
        // A null code is sent as an empty string.
        orderAction("已确认收货") { repository.confirmOrderPackCode(orderId, packCode ?: "") }
    }
}
