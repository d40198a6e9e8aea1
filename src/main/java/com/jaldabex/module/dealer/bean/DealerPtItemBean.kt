package com.jaldabex.module.dealer.bean

/**
 * 拼团列表的一项，时间为毫秒字符串
 */
data class DealerPtItemBean(
    var regiment_id: String? = null,
    var regiment_name: String? = null,
    var start_time: String? = null,
    var end_time: String? = null,
    var regiment_amount: String? = null,
    var order_num: String? = null,
    var join_num: String? = null,
    var share_list: DealerShareBean? = null
)
