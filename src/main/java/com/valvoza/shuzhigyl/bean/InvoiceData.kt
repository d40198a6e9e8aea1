package com.valvoza.shuzhigyl.bean

/**
 * 一种发票类型；type 1 不开发票，3 增值税专用发票(需地址、电话、开户银行、银行账号)。
 * is_default "1" 为选中的类型，bean 为填写的发票信息
 */
data class InvoiceData(
    var type: String? = null,
    var name: String? = null,
    var is_default: String? = null,
    var bean: InvoiceBean? = null
)
