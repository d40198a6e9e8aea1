/*
 * One row of the shop's customer list, paged by KhdpListViewModel; points and total spend arrive
 * as strings.
 */
package com.jaldabex.module.khdp.bean

data class KuglUserItemBean(
    val user_id: String?,
    val user_name: String?,
    val avatar_url: String?,
    val tel: String?,
    val integral_able: String?, // 可用积分
    val cost_count: String?, // 累计消费金额
    val membership_type_id: String?,
    val membership_type_name: String?
)
