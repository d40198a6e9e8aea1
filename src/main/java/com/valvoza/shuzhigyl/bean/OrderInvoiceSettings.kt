package com.valvoza.shuzhigyl.bean

/**
 * 下单可选的发票类型
 */
data class OrderInvoiceSettings(
    var data: List<InvoiceData>? = null
)
