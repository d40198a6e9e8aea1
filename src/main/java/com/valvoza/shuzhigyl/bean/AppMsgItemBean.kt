package com.valvoza.shuzhigyl.bean

/**
 * 消息列表的一条，status 为 "1" 时已读
 */
data class AppMsgItemBean(
    var id: String? = null,
    var title: String? = null,
    var create_time: String? = null,
    var status: String? = null
)
