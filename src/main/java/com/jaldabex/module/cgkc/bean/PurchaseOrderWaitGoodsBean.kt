package com.jaldabex.module.cgkc.bean

/**
 * A goods line still waiting to go into or out of the warehouse; realsInputNumber is the quantity
 * entered for this operation.
 */
data class PurchaseOrderWaitGoodsBean(
    val goods_id: Int?,
    val goods_sku_id: Int?,
    val goods_name: String?,
    val goods_thumbnail: String?,
    val item_name: String?,
    val sku_name: String?,
    val unit_name: String?,
    val total_inventory: String?,
    val purchase_number: Int?,
    val return_number: Int?,
    val goods_number: Int?,
    val n_warehousing_number: Int?,
    val surplus_number: Int?,
    var realsInputNumber: Int = 0,
)
