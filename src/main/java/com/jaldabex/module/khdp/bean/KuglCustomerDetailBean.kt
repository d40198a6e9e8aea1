/*
 * Full profile of one customer from the detail request, published by both the detail and the
 * profile view models through their customerM. Every field has a default, null for the strings and
 * an empty list for tag_list, so the bean can also be built with only some values.
 */
package com.jaldabex.module.khdp.bean

data class KuglCustomerDetailBean(
    val user_id: String? = null,
    val user_name: String? = null,
    val avatar_url: String? = null,
    val tel: String? = null,
    val sex: String? = null, // 1 男 2 女
    val birth: String? = null,
    val sign_type: String? = null, // 1 注册 2 手工录入
    val create_time: String? = null,
    val membership_time: String? = null,
    val membership_type_id: String? = null,
    val membership_type_name: String? = null,
    val membership_end_time: String? = null,
    val remark: String? = null,
    val last_cost_time: String? = null,
    val cost_count: String? = null,
    val cost_order: String? = null,
    val order_count: String? = null,
    val refund_count: String? = null,
    val coupon_num: String? = null,
    val integral_count: String? = null,
    val integral_able: String? = null,
    val integral_disable: String? = null,
    val tag_list: List<KuglTagItemBean> = listOf()
)
