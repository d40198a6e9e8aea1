package com.valvoza.shuzhigyl.bean

/**
 * 一条操作日志：内容和时间
 */
data class OrderJlItemBean(
    var action_note: String? = null,
    var create_time: String? = null
)
