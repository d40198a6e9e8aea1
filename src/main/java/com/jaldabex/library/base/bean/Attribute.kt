package com.jaldabex.library.base.bean

/**
 * 商品的规格属性，例如 商品重量:1.5kg
 */
data class Attribute(
    var attr_name: String? = null,
    var attr_value: String? = null
)
