/*
 * Customer statistics for the shop home screen, delivered by CustomerActivityViewModel through
 * customerM. Every value arrives as a nullable string, so any number formatting is left to the
 * view.
 */
package com.jaldabex.module.khdp.bean

data class KuglCustomerBean(
    val visit: String?, // 访客数
    val cost_user_num: String?, // 成交人数
    val costman_visit: String?, // 成交访客比
    val cost_order_num: String?, // 总成交单数
    val cost_count: String?, // 总成交金额
    val cost_order: String?, // 平均客单价
    val membership_cost_user_num: String?,
    val membership_cost_order_num: String?,
    val membership_cost_count: String?,
    val membership_enable: String?
)
