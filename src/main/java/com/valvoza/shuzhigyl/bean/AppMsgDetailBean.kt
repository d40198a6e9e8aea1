package com.valvoza.shuzhigyl.bean

/**
 * 消息详情：content 为 html，attachment 为附件地址
 */
data class AppMsgDetailBean(
    var title: String? = null,
    var create_time: String? = null,
    var content: String? = null,
    var attachment: String? = null
)
