package com.jaldabex.module.storemg.bean

/**
 * 店铺首页的优惠券
 */
class ItemX(
    var coupon_id: Int? = null,
    var coupon_name: String? = null,
    var money: String? = null,
    var full_money: String? = null,
)
