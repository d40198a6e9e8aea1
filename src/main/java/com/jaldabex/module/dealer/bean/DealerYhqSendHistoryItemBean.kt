package com.jaldabex.module.dealer.bean

/**
 * 优惠券发放记录的一项
 */
data class DealerYhqSendHistoryItemBean(
    var coupon_id: String? = null,
    var user_name: String? = null,
    var type_name: String? = null,
    var type_use_name: String? = null,
    var order_sn: String? = null,
    var create_time: String? = null,
    var use_time: String? = null
)
