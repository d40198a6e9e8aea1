package com.valvoza.shuzhigyl.bean

/**
 * 采购车商品数
 */
data class CartNumBean(
    var cart_number: Int = 0
)
