package com.jaldabex.module.cwtj.bean

/**
 * status：-1 已作废，1 已完成，0 审核中
 */
data class CwtjZjzhItemBean(
    var create_time: String?,
    var pay_name: String?,
    var type_name: String?,
    var status: String?,
    var money_paid: String?,
    var balance_money: String?,
    var remarks: String?,
)
