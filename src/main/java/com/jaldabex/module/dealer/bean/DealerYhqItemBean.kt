/*
 * Models one coupon row. isCheck and ffNum are screen state declared in the body, so equals,
 * hashCode, copy and toString leave them out.
 */
package com.jaldabex.module.dealer.bean

/**
 * 优惠券列表的一项，时间为毫秒字符串
 */
data class DealerYhqItemBean(
    var coupon_id: String? = null,
    var coupon_name: String? = null,
    var coupon_type: String? = null,
    var goods: String? = null,
    var goods_sku_id: String? = null,
    var scope_show: String? = null,
    var money: String? = null,
    var order_money: String? = null,
    var effective_days: String? = null,
    var grant_start_time: String? = null,
    var grant_end_time: String? = null,
    var use_start_time: String? = null,
    var use_end_time: String? = null,
    var send_number: String? = null,
    var use_number: String? = null,
    var surplus_number: String? = null,
    var is_every_month_give: Int = 0
) {
    /**
     * Marks whether this coupon is selected; it starts false.
     */
    var isCheck: Boolean = false
    /**
     * Starts at 1 for every row.
     */
    var ffNum: Int = 1
}
