/*
 * Models one gift activity in the list, with its tiers, order counts and share content, like
 * DealerMzeItemBean.
 */
package com.jaldabex.module.dealer.bean

/**
 * 满赠列表的一项
 */
data class DealerMznItemBean(
    var act_id: String? = null,
    var act_name: String? = null,
    var start_time: String? = null,
    var end_time: String? = null,
    var act_info: List<DealerMznActInfoBean>? = null,
    var order_info: DealerPromoOrderInfo? = null,
    var share_list: DealerShareBean? = null
)

/**
 * 满赠的一级规则：满 min_number 件送 act_info 里的赠品
 */
data class DealerMznActInfoBean(
    var id: String? = null,
    var type_id: String? = null,
    var min_number: String? = null,
    var act_info: List<DealerMznGiftBean>? = null
)

/**
 * In the list view a gift carries only its quantity, which defaults to 0 when absent.
 */
data class DealerMznGiftBean(
    var gift_number: Int = 0
)
