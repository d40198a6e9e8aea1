package com.jaldabex.module.cgkc.bean

data class PurchaseOrderListBean(
    val current_page: Int?,
    val last_page: Int?,
    val per_page: Int?,
    val total: Int?,
    val data: List<PurchaseOrderItemBean>?,
)
