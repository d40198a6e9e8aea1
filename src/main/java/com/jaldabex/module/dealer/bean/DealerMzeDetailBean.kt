package com.jaldabex.module.dealer.bean

import com.valvoza.shuzhigyl.bean.DealerGoods

/**
 * 满额折详情，时间为秒
 */
data class DealerMzeDetailBean(
    var act_id: String? = null,
    var act_name: String? = null,
    var start_time: Long? = null,
    var end_time: Long? = null,
    var sku_info: DealerGoods? = null,
    var act_info: List<DealerMzeActInfoBean>? = null
)
