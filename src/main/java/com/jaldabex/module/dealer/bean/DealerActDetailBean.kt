package com.jaldabex.module.dealer.bean

/**
 * 订单活动详情，时间为秒
 */
data class DealerActDetailBean(
    var act_id: String? = null,
    var act_name: String? = null,
    var order_type: String? = null,
    var ac_type_id: String? = null,
    var start_time: Long? = null,
    var end_time: Long? = null,
    var act_info: List<DealerActInfoBean>? = null
)
