/*
 * StockGoodsListViewModel uses goodsList for Show and cGoodsList for every other value.
 */
package com.jaldabex.module.cgkc.stock

/**
 * 库存商品页的用途：展示、采购选择、退货选择、订单入库、出库、盘点
 */
enum class CgkcGoodsOperationType {
    Show,
    PurchaseSelect,
    RefundSelect,
    InOrder,
    OutOrder,
    Check
}
