/*
 * Models one full-amount discount activity in the list: its rule tiers, its order counts and the
 * content used to share it.
 */
package com.jaldabex.module.dealer.bean

/**
 * 满额折列表的一项
 */
data class DealerMzeItemBean(
    var act_id: String? = null,
    var act_name: String? = null,
    var start_time: String? = null,
    var end_time: String? = null,
    var act_info: List<DealerMzeActInfoBean>? = null,
    var order_info: DealerPromoOrderInfo? = null,
    var share_list: DealerShareBean? = null
)

/**
 * 满额折的一级规则：满 min_number 件打 act_info.discount 折（85 即 8.5 折）
 */
data class DealerMzeActInfoBean(
    var id: String? = null,
    var type_id: String? = null,
    var min_number: String? = null,
    var act_info: DealerMzeDiscount? = null
)

/**
 * Holds a tier's rate one level below act_info in DealerMzeActInfoBean.
 */
data class DealerMzeDiscount(
    var discount: String? = null
)
