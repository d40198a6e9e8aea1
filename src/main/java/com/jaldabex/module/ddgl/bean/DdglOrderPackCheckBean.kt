package com.jaldabex.module.ddgl.bean

/**
 * 收货码校验结果
 */
data class DdglOrderPackCheckBean(
    var order_id: Int? = null,
    var consignee: String? = null,
)
