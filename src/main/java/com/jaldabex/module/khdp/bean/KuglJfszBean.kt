/*
 * Points rules shown and edited by KhglJfszActivity, where cost_integral "1" turns the switch on.
 */
package com.jaldabex.module.khdp.bean

data class KuglJfszBean(
    val cost_integral: String?, // 消费多少元
    val cost: String?,
    val integral: String?, // 获得多少积分
    val money_integral: String? // 多少积分抵1元
)
