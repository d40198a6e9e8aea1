package com.valvoza.shuzhigyl.bean

/**
 * 提交订单的结果；pay_status "1" 已支付
 */
data class OrderToPayBean(
    var order_id: String? = null,
    var order_sn: String? = null,
    var pay_status: String? = null
)
