/*
 * Holds one rule with every field nullable; all values are Strings except id, template_id and
 * is_disable, which are Int.
 */
package com.jaldabex.module.ddgl.bean

data class DdglPSTemplateRuleItem(
    var id: Int?,
    var template_id: Int?,
    var first_num: String?,
    var first_distance: String?,
    var first_distance_limit: String?,
    var first_price: String?,
    var continued_num: String?,
    var continued_price: String?,
    var continued_distance: String?,
    var continued_distance_price: String?,
    var is_disable: Int?
)
