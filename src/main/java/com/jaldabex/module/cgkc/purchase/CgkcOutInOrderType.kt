/*
 * Three order kinds, carried as the fragment's outInOrderType argument.
 */
package com.jaldabex.module.cgkc.purchase

enum class CgkcOutInOrderType {
    PurchaseIn,
    RefundOut,
    AllIn,
}
