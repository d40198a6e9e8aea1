/*
 * Pairs the order info with its goods rows; either part may be null.
 */
package com.jaldabex.module.ddgl.bean

/**
 * 核销 / 快递 / 门店配送发货页的订单信息和待发货商品
 */
data class DdglOrderHXBean(
    var orderinfo: DdglOrderHXInfo? = null,
    var ordergoods: List<DdglOrderHXGoodsItem>? = null,
)

/**
 * The wait_send and send counts come as separate numbers for skus and for goods.
 */
data class DdglOrderHXInfo(
    var order_id: Int? = null,
    var order_status: Int? = null,
    var consignee: String? = null,
    var tel: String? = null,
    var delivery_type: Int? = null,
    var order_amount: String? = null,
    var wait_send_skus: Int? = null,
    var wait_send_goods: Int? = null,
    var send_skus: Int? = null,
    var send_goods: Int? = null,
)
