package com.valvoza.shuzhigyl.bean

/**
 * 设置页：协议文章列表和客服电话
 */
data class PersonSettingBean(
    var art_list: List<ItemPersonSettingD>? = null,
    var service_mobile: String? = null
)
