/*
 * Tells the shared order screens whether they handle a purchase or a refund.
 */
package com.jaldabex.module.cgkc.purchase

/**
 * 采购单 / 退货单
 */
enum class CreateOrderType {
    Purchase,
    Refund,
}
