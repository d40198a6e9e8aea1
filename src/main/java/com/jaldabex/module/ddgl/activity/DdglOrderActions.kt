/*
 * Callbacks that turn a checked code or a refund choice into a view model request on the owning
 * activity.
 */
package com.jaldabex.module.ddgl.activity

import com.jaldabex.module.ddgl.bean.DdglOrderPackCheckBean
import com.jaldabex.module.ddgl.bean.DdglUserRefundSendGoods
import tools.shenle.slbaseandroid.tool.GsonUtils

/**
 * 核销码正确后，标记订单商品已到店(买家可提货)
 */
fun orderArrived(orderId: String, activity: DdglOrderDetailActivity) {
    // A non-numeric orderId makes this do nothing.
    orderId.toIntOrNull()?.let { activity.mViewModel.orderArrived(it) }
}

/**
 * 收货码正确后，用该收货码确认收货
 */
fun packAgree(orderId: String, packCode: String, bean: DdglOrderPackCheckBean, activity: DdglOrderDetailActivity) {
    (orderId.toIntOrNull() ?: bean.order_id)?.let { activity.mViewModel.confirmOrderPackCode(it, packCode) }
}

/**
 * 收货码正确后，以页面上输入的收货码结束(确认收货)该订单的包裹
 */
fun orderPackClose(orderId: String, activity: DdglOrderDetailActivity) {
    // A null activity.packCode is sent as an empty string.
    orderId.toIntOrNull()?.let { activity.mViewModel.confirmOrderPackCode(it, activity.packCode ?: "") }
}

/**
 * 代客售后确认：提交所选商品、数量和退款金额；返回 null 让弹窗关闭
 */
fun refundConfirmAction(activity: DdglDKRefundSubmitActivity, list: List<DdglUserRefundSendGoods>, amount: Double): Any? {
    // Reads orderId from the activity's intent, using 0 when it is missing; GsonUtils turns the
    // list into JSON.
    activity.mViewModel.refundApply(activity.intent.getIntExtra("orderId", 0), GsonUtils.toJson(list), amount)
    return null
}
