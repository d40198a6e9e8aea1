/*
 * Holds one template record with all fields nullable, nesting its rules as DdglPSTemplateRuleItem
 * entries.
 */
package com.jaldabex.module.ddgl.bean

data class DdglPSTemplateItem(
    var id: Int?,
    var logistics_type: String?,
    var logistics_name: String?,
    var distance: String?,
    var type: String?,
    var minimum_amount: String?,
    var is_disable: Int?,
    var rule: MutableList<DdglPSTemplateRuleItem>?,
)
