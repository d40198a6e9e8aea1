package com.valvoza.shuzhigyl.bean

/**
 * 发货单里的一个商品，number 为本次发货数量(最小单位)
 */
data class OrderGoods(
    var goods_name: String? = null,
    var goods_thumbnail: String? = null,
    var sku_sn: String? = null,
    var unit_name: String? = null,
    var goods_number: String? = null,
    var number: String? = null,
    var mini_unit_name: String? = null,
    /**
     * 大于 0 为赠品
     */
    var is_gift: Int = 0,
    var gift_goods: List<OrderGoods>? = null
)
