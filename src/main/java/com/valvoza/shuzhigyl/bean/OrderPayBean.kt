package com.valvoza.shuzhigyl.bean

/**
 * 订单付款页的内容：金额汇总和付款记录
 */
data class OrderPayBean(
    var order_info: OrderPayInfo? = null,
    var list: List<OrderPayItemBean>? = null
)

/**
 * 订单金额：应付、已付、待付
 */
data class OrderPayInfo(
    var order_amount: String? = null,
    var money_paid: String? = null,
    var pending_amount: String? = null
)
