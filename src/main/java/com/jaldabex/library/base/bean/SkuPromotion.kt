package com.jaldabex.library.base.bean

/**
 * 规格参与的促销：角标和优惠说明
 */
data class SkuPromotion(
    var angle_mark: String? = null,
    var discount: List<String>? = null
)
