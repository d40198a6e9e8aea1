/*
 * Mutable holder of nullable strings for cost, discount, type, membership_type_id, id, month and
 * months, all defaulting to null.
 */
package com.jaldabex.module.khdp.bean

data class MoneyExchange(
    var cost: String? = null,
    var discount: String? = null, // 折扣
    var type: String? = null,
    var membership_type_id: String? = null,
    var id: String? = null,
    var month: String? = null,
    var months: String? = null
)
