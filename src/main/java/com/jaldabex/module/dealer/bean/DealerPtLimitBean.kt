package com.jaldabex.module.dealer.bean

/**
 * 拼团限购设置：purchase_limit "1" 限购（每人 purchase_limit_min 至 purchase_limit_max 件），"0" 不限购
 */
data class DealerPtLimitBean(
    var purchase_limit: String? = null,
    var purchase_limit_max: String? = null,
    var purchase_limit_min: String? = null,
    var showGrzt: Boolean = false,
    var isCheck: Boolean = false
)
