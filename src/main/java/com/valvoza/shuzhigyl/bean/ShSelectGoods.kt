package com.valvoza.shuzhigyl.bean

/**
 * 订单可申请售后的商品，goods_amount 为所选退货商品的总额
 */
data class ShSelectGoods(
    var order_id: String? = null,
    var order_sn: String? = null,
    var goods_amount: String? = null,
    var goods: MutableList<ShSelectGoodItem>? = null
)
