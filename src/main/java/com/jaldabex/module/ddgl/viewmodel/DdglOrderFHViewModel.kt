/*
 * Loads what the shipping screen needs and submits a shipment. getOrderMdpsInfo and
 * getOrderKdpsInfo fill separate LiveData, and getExpressList fills expressListBeanM. Both send
 * methods go through orderAction, which broadcasts notify_order_item_refresh with the success
 * text.
 */
package com.jaldabex.module.ddgl.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.ddgl.api.DdglApi
import com.jaldabex.module.ddgl.bean.DdglExpressListBean
import com.jaldabex.module.ddgl.bean.DdglOrderHXBean
import com.jaldabex.module.ddgl.bean.DdglOrderHXSendGoods
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.tool.GsonUtils

/**
 * 订单发货：门店配送 / 快递配送的待发货商品、物流公司、提交发货
 */
class DdglOrderFHViewModel(var repository: DdglApi) : BaseViewModelSl() {
    val orderMDPSBeanM = MutableLiveData<DdglOrderHXBean?>()
    val orderKDPSBeanM = MutableLiveData<DdglOrderHXBean?>()
    val expressListBeanM = MutableLiveData<DdglExpressListBean?>()

    fun getOrderMdpsInfo(orderId: Int) {
        launchWithDialog {
            // Null results are posted as they are, so observers must handle null.
            orderMDPSBeanM.value = repository.getOrderMdpsInfo(orderId).dataConvert()
        }
    }

    fun getOrderKdpsInfo(orderId: Int) {
        launchWithDialog {
            orderKDPSBeanM.value = repository.getOrderKdpsInfo(orderId).dataConvert()
        }
    }

    fun getExpressList() {
        launchWithDialog {
            expressListBeanM.value = repository.getExpressList().dataConvert()
        }
    }

    /**
     * GsonUtils turns the goods list into a single JSON string, which the API takes as one
     * parameter.
     */
    fun sendGoodsKdps(orderId: Int, expressId: Int, expressSn: String, list: List<DdglOrderHXSendGoods>) =
        orderAction("发货成功") { repository.sendGoodsKdps(orderId, expressId, expressSn, GsonUtils.toJson(list)) }

    fun sendGoodsMdps(orderId: Int, list: List<DdglOrderHXSendGoods>) =
        orderAction("发货成功") { repository.sendGoodsMdps(orderId, GsonUtils.toJson(list)) }
}
