package com.valvoza.shuzhigyl.bean

/**
 * 订单的一条付款记录，attachment 为凭证地址
 */
data class OrderPayItemBean(
    var status: String? = null,
    var money_paid: String? = null,
    var pay_name: String? = null,
    var pay_time: String? = null,
    var remarks: String? = null,
    var attachment: String? = null
)
