package com.valvoza.shuzhigyl.bean

/**
 * 搜索页初始数据：热搜词和历史搜索词
 */
data class SearchInitBean(
    var hot_keyword: List<HotKeyword>? = null,
    var history_keyword: List<HistoryKeyword>? = null
)
