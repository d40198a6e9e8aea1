package com.valvoza.shuzhigyl.bean

/**
 * 采购车里一件商品参加的一个活动：角标名和优惠明细
 */
data class CartActInfoItem(
    var angle_mark: String? = null,
    var discount: List<String>? = null
)
