package com.valvoza.shuzhigyl.bean

/**
 * 发票信息；order_type 发票内容 1 商品明细 2 商品类别
 */
data class InvoiceBean(
    var invoice_header: String? = null,
    var order_type: String? = null,
    var invoice_number: String? = null,
    var address: String? = null,
    var tel: String? = null,
    var bank: String? = null,
    var bank_number: String? = null
)
