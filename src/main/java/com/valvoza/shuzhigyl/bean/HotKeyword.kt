package com.valvoza.shuzhigyl.bean

/**
 * 热搜词
 */
data class HotKeyword(
    var keyword: String? = null
)
