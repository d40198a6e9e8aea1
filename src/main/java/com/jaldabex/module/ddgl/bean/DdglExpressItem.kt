package com.jaldabex.module.ddgl.bean

/**
 * 物流公司
 */
data class DdglExpressItem(
    var express_id: Int? = null,
    var express_name: String? = null,
)
