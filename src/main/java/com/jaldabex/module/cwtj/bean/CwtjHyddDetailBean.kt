package com.jaldabex.module.cwtj.bean

/**
 * 会员订单详情
 */
data class CwtjHyddDetailBean(
    var avatar_url: String?,
    var nick_name: String?,
    var effect_months: String?,
    var cost: String?,
    var order_sn: String?,
    var paytime: String?,
)
