package com.valvoza.shuzhigyl.bean

/**
 * 可选中的规格标签
 */
data class TagCheckAttr(
    var name: String? = null,
    var is_check: Boolean = false,
    var is_new: String? = null,
    var attr_name: String? = name
)
