package com.jaldabex.module.khdp.bean

/** 客户列表的筛选条件 */
data class KhgSelectUserBean(
    val last_cost_time_start: String? = null,
    val last_cost_time_end: String? = null,
    val create_time_start: String? = null,
    val create_time_end: String? = null,
    val membership_time_start: String? = null,
    val membership_time_end: String? = null,
    val is_membership: String? = null
)
