/*
 * Models a gift activity's detail, whose tiers each list the gift goods handed out at a minimum
 * quantity.
 */
package com.jaldabex.module.dealer.bean

import com.valvoza.shuzhigyl.bean.DealerGoods

/**
 * 满赠详情，时间为秒
 */
data class DealerMznDetailBean(
    var act_id: String? = null,
    var act_name: String? = null,
    var start_time: Long? = null,
    var end_time: Long? = null,
    var sku_info: DealerGoods? = null,
    var act_info: List<DealerMznDetailActInfo>? = null
)

/**
 * Holds one tier: its id, its type and its threshold min_number, with the full gift goods records.
 */
data class DealerMznDetailActInfo(
    var id: String? = null,
    var type_id: String? = null,
    var min_number: String? = null,
    var act_info: List<DealerGiftGoodsInfo>? = null
)
