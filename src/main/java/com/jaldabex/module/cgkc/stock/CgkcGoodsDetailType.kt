/*
 * Chooses which PurchaseApi call StockGoodsDetailViewModel uses to load a goods detail.
 */
package com.jaldabex.module.cgkc.stock

/**
 * 商品详情来源：库存、盘点单、出入库单、订单、采购单、退货单
 */
enum class CgkcGoodsDetailType {
    StockDetail,
    Check,
    InOrder,
    InWarehouseOrder,
    OutWarehouseOrder,
    PurchaseOrder,
    RefundOrder
}
