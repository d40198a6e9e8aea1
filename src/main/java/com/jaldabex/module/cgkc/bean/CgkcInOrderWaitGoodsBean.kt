package com.jaldabex.module.cgkc.bean

/**
 * The goods of a customer order still waiting to go into the warehouse.
 */
data class CgkcInOrderWaitGoodsBean(
    var order_id: Int?,
    var goods: ArrayList<PurchaseOrderWaitGoodsBean>?,
)
