package com.valvoza.shuzhigyl.bean

/**
 * 订单商品参与的活动：角标名和优惠明细
 */
data class OrderActInfo(
    var angle_mark: String? = null,
    var discount: List<String>? = null
)
