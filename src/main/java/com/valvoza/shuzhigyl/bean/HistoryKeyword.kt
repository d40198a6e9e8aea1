package com.valvoza.shuzhigyl.bean

/**
 * 搜索历史词
 */
data class HistoryKeyword(
    var id: String? = null,
    var keyword: String? = null
)
