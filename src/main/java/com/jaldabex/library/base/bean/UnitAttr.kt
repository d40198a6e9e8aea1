package com.jaldabex.library.base.bean

/**
 * 规格的一项属性，例如 颜色:红
 */
data class UnitAttr(
    var attr_name: String? = null,
    var item: String? = null
)
