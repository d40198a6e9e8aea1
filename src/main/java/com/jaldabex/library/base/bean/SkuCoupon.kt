package com.jaldabex.library.base.bean

/**
 * 规格可领的优惠券
 */
data class SkuCoupon(
    var id: String? = null,
    var money: String? = null,
    var order_money: String? = null,
    var use_start_time: String? = null,
    var use_end_time: String? = null,
    /**
     * "1" 表示已领取
     */
    var is_receive: String? = null
)
