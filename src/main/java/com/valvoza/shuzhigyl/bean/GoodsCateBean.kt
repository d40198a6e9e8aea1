package com.valvoza.shuzhigyl.bean

/**
 * 一级分类，child 为二级分类
 */
data class GoodsCateBean(
    var id: String? = null,
    var category: String? = null,
    var child: List<GoodsCateBeanItem>? = null
)
