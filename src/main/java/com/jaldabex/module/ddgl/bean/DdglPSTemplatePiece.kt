/*
 * Non-null holder where first_num is a String and both prices are Double.
 */
package com.jaldabex.module.ddgl.bean

data class DdglPSTemplatePiece(
    var is_disable: Int,

    var first_num: String,
    var first_price: Double,

    var continued_price: Double
)
