package com.valvoza.shuzhigyl.bean

/**
 * 二级分类，child 为三级分类
 */
data class GoodsCateBeanItem(
    var id: String? = null,
    var category: String? = null,
    var child: List<GoodsCateItem>? = null
)
