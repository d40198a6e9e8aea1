/*
 * Membership-benefit settings loaded by getHyqy; the two disable flags are strings, the two counts
 * nullable Ints.
 */
package com.jaldabex.module.khdp.bean

data class KuglHyqiSetBean(
    val membership_type_name: String? = null,
    val cost_once_disable: String? = null, // 0 开启
    val cost_accumulate_disable: String? = null, // 0 开启
    val gain_type: GainType? = null,
    val benefits_count: Int? = null,
    val coupon_count: Int? = null
)
