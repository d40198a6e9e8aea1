package com.jaldabex.module.ddgl.bean

/**
 * 订单的发货包裹
 */
data class DdglOrderDeliveryBean(
    var packlist: List<DdglPackItem>? = null,
)
