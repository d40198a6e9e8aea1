package com.valvoza.shuzhigyl.bean

/**
 * 协议文章详情，body 为 html
 */
data class PersonSettingDetailBean(
    var body: String? = null
)
