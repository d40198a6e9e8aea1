package com.valvoza.shuzhigyl.bean

/**
 * 支付结果；pay_status 1 已支付
 */
data class PayResultBean(
    var order_id: String? = null,
    var order_sn: String? = null,
    var pay_status: Int? = null,
    var order_status_name: String? = null,
    var pay_name: String? = null,
    var pay_time: String? = null,
    var order_amount: String? = null
)
