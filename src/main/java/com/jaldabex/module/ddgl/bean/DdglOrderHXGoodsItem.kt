package com.jaldabex.module.ddgl.bean

/**
 * 可发货 / 可核销的一行商品；last_number 为剩余可发数量，checked、checked_count 为页面上的选择
 */
data class DdglOrderHXGoodsItem(
    var order_goods_id: Int? = null,
    var goods_name: String? = null,
    var goods_thumbnail: String? = null,
    var sku_name: String? = null,
    var goods_price: String? = null,
    var act_flag: String? = null,
    var last_number: Int? = null,
    var checked: Boolean = false,
    var checked_count: Int = 0,
)
