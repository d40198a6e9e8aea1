package com.jaldabex.module.cwtj.bean

/**
 * 收益明细的一笔订单；order_type 为 "2" 是会员订单
 */
data class CwtjSymxItemBean(
    var order_id: String?,
    var order_sn: String?,
    var order_type: String?,
    var type: String?,
    var user_id: String?,
    var consignee: String?,
    var order_amount: String?,
    var a_settlement_price: String?,
    var comm_money: String?, // 手续费
    var refund_money: String?, // 售后退款
    var ledger_status_str: String?,
    var pay_time: String?,
)
