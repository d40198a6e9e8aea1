package com.jaldabex.module.dealer.bean

/**
 * 活动列表里的订单统计：付款、参与、成交
 */
data class DealerPromoOrderInfo(
    var pay_num: String? = null,
    var join_num: String? = null,
    var order_num: String? = null
)
