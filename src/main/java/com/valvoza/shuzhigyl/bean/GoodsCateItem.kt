package com.valvoza.shuzhigyl.bean

/**
 * 三级分类，带分类图片
 */
data class GoodsCateItem(
    var id: String? = null,
    var category: String? = null,
    var goods_thumbnail: String? = null
)
