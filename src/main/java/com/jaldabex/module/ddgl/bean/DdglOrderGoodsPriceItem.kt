package com.jaldabex.module.ddgl.bean

/**
 * 改价时提交的一行商品价格
 */
data class DdglOrderGoodsPriceItem(
    var goods_id: Int?,
    var goods_sku_id: Int?,
    var goods_price: String?,
    var order_son_id: Int?,
)
