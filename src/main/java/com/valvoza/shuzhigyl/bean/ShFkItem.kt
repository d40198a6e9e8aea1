package com.valvoza.shuzhigyl.bean

/**
 * 一条退款记录，status: 0 退款中 1 已退款 -1 已取消
 */
data class ShFkItem(
    var status: String? = null,
    var refund_money: String? = null,
    var pay_name: String? = null,
    var create_time: String? = null,
    var reason: String? = null,
    var attachment: String? = null
)
