package com.valvoza.shuzhigyl.bean

/**
 * 采购车：有效商品、失效商品、整单活动和赠品、合计
 */
data class CartBean(
    var cart_list: List<CartGoodsBean>? = null,
    var cart_list_invalid: List<CartGoodsBean>? = null,
    var order_act_info: CartActInfo? = null,
    var order_gift_goods: List<CartGoodsBean>? = null,
    var order_amount: String? = null,
    var discount_amount: String? = null,
    var cart_number: Int = 0
)
