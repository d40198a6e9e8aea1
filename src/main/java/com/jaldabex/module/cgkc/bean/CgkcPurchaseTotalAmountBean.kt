package com.jaldabex.module.cgkc.bean

/**
 * order_amount: total amount of the purchase orders
 */
data class CgkcPurchaseTotalAmountBean(
    val order_amount: String?,
)
