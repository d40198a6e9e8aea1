package com.valvoza.shuzhigyl.bean

/**
 * 未读消息数
 */
data class AppMsgNum(
    var count_number: String? = null
)
