package com.jaldabex.module.ddgl.bean

/**
 * 售后单列表
 */
data class DdglRefundListBean(
    var order_list: List<DdglRefundListItem>? = null,
)
