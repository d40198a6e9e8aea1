/*
 * Describes a refund order in the form the refund list and the refund detail view models receive
 * it. The parent order's summary is nested in order_info, and the refunded goods rows are in
 * refund_goods_list.
 */
package com.jaldabex.module.ddgl.bean

/**
 * 一个售后单；refund_status -1 已取消，0 待商家处理，1 待买家处理，2 待商家收货，4 已完成，5 已拒绝；
 * refund_type 1 仅退款，2 退货退款
 */
data class DdglRefundListItem(
    var refund_id: Int? = null,
    var refund_sn: String? = null,
    var order_id: Int? = null,
    var consignee: String? = null,
    var refund_status: Int? = null,
    var refund_status_str: String? = null,
    var refund_type: Int? = null,
    var refund_delivery_type_str: String? = null,
    var is_distributor: Int? = null,
    var refund_goods_money: String? = null,
    var refund_money: String? = null,
    var refund_number: Int? = null,
    var timer_long: Long? = null,
    var create_time: String? = null,
    var express_id: Int? = null,
    var express_sn: String? = null,
    var express_time: String? = null,
    var order_info: DdglRefundOrderInfo? = null,
    var refund_goods_list: List<DdglRefundGoodsItem>? = null,
)

/**
 * Summarises the order that a refund belongs to. goods_number and send_number are counts of goods
 * on that order.
 */
data class DdglRefundOrderInfo(
    var order_sn: String? = null,
    var consignee: String? = null,
    var tel: String? = null,
    var goods_number: Int? = null,
    var send_number: Int? = null,
)
