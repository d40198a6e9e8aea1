package com.jaldabex.module.cwtj.bean

/**
 * 资金账户：余额、返款与退款合计，及一页明细
 */
data class CwtjZjzhAllBean(
    var money: String?,
    var balance_money: String?,
    var refund_money: String?,
    var current_page: String?,
    var data: List<CwtjZjzhItemBean>?,
    var last_page: String?,
)
