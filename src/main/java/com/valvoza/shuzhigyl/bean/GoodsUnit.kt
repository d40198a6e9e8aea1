package com.valvoza.shuzhigyl.bean

/**
 * 采购车商品可选的一个单位
 */
data class GoodsUnit(
    var unit_id: String? = null,
    var unit_name: String? = null,
    /**
     * 售后可退商品的单位带该单位的单价
     */
    var goods_price: String? = null
)
