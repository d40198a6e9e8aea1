package com.valvoza.shuzhigyl.bean

/**
 * 采购车整单活动(门槛)：角标名和优惠明细
 */
data class CartActInfo(
    var angle_mark: String? = null,
    var discount: List<String>? = null
)
