package com.jaldabex.module.cgkc.bean

/**
 * A goods line of a purchase or refund order.
 */
data class PurchaseOrderDetailGoodsBean(
    val id: Int?,
    val goods_sku_id: Int?,
    val goods_name: String?,
    val goods_thumbnail: String?,
    val item_name: String?,
    val unit_name: String?,
    val total_number: String?,
    val purchase_price: String?,
    val purchase_number: Int?,
    val in_number: Int?,
    val return_price: String?,
    val return_number: Int?,
    val out_number: Int?,
)
