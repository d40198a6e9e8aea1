package com.jaldabex.module.ddgl.bean

/**
 * 代客售后时订单里可售后的商品
 */
data class DdglUserRefundBean(
    var refund_goods: List<DdglRefundGoodsItem>? = null,
)
