package com.jaldabex.library.base.bean

/**
 * 商品的一个购买单位，带这个单位下的全部规格
 */
data class Attr(
    var unit_id: String? = null,
    var unit_name: String? = null,
    var unit_value: List<UnitValue>? = null
)
