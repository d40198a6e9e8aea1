package com.valvoza.shuzhigyl.bean

/**
 * 设置页的一行
 */
data class ItemPersonSettingD(
    var title: String? = null
)
