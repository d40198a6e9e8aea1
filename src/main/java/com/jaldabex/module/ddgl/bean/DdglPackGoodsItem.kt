package com.jaldabex.module.ddgl.bean

/**
 * 包裹里的一行商品，send_number 为发货数量
 */
data class DdglPackGoodsItem(
    var goods_name: String? = null,
    var goods_thumbnail: String? = null,
    var sku_name: String? = null,
    var act_flag: String? = null,
    var send_number: Int? = null,
)
