/*
 * One coupon entry: id, name and two money amounts, all nullable strings.
 */
package com.jaldabex.module.khdp.bean

data class KuglQyYhqItemBean(
    val coupon_id: String?,
    val coupon_name: String?,
    val money: String?,
    val order_money: String?
)
