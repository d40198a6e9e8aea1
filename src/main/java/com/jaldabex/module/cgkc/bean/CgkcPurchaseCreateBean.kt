package com.jaldabex.module.cgkc.bean

/**
 * The created purchase / refund order.
 */
data class CgkcPurchaseCreateBean(
    val id: Int?,
    val order_sn: String?,
)
