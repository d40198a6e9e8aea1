package com.valvoza.shuzhigyl.bean

/**
 * 退货单的退款记录：consult_amount 应退，pay_amount 已退，un_amount 待退
 */
data class ShFkBean(
    var consult_amount: String? = null,
    var pay_amount: String? = null,
    var un_amount: String? = null,
    var list: List<ShFkItem>? = null
)
