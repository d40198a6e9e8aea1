package com.jaldabex.module.cgkc.bean

/**
 * 库存商品列表
 */
data class StockGoodsListBean(
    var data: ArrayList<StockGoodsItemBean>?
)

/**
 * 库存商品（一个规格一条）；inputNumber、inputPrice 为本地填写的数量和价格
 */
data class StockGoodsItemBean(
    var id: Int?,
    var goods_id: Int?,
    var goods_sku_id: Int?,
    var goods_name: String?,
    var goods_thumbnail: String?,
    var item_name: String?,
    var unit_name: String?,
    var sale_price: String?,
    var purchase_price: String?,
    var total_number: Int?,
    var available_inventory: Int?,
    var inputNumber: String? = null,
    var inputPrice: String? = null
)

/**
 * 已选商品
 */
data class StockGoodsInfoBean(
    var id: Int?,
    var goods_id: Int?,
    var sku_id: Int?,
    var goods_name: String?,
    var goods_thumbnail: String?,
    var item_name: String?,
    var unit_name: String?,
    var total_number: Int?,
    var available_inventory: Int = 0,
    var goods_num: Int? = null,
    var goods_price: String? = null,
    var inputNumber: Int = 0,
    var inputPrice: String? = null,
    var isSelected: Boolean = false
)
