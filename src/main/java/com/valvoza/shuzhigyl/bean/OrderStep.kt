package com.valvoza.shuzhigyl.bean

/**
 * 订单状态进度的一步，status 1 为已完成
 */
data class OrderStep(
    var title: String? = null,
    var img: String? = null,
    var status: Int? = null
)
