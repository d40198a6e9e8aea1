package com.jaldabex.module.khdp.bean

/** 会员权益里的优惠券：每次发放张数、是否每月发放 */
data class KuglYhqItemBean(
    val num: Int? = null,
    val is_every_month_give: Int? = null,
    val coupon_id: String? = null
)
