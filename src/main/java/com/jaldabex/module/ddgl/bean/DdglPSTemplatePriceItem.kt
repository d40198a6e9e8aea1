/*
 * Non-null holder of three Double values; as a data class it gets equality and copy.
 */
package com.jaldabex.module.ddgl.bean

data class DdglPSTemplatePriceItem(
    var first_distance: Double,
    var first_distance_limit: Double,
    var first_price: Double,
)
