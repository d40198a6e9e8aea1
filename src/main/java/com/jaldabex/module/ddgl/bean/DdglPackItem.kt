package com.jaldabex.module.ddgl.bean

/**
 * 一个发货包裹；express_status "1" 为已确认收货
 */
data class DdglPackItem(
    var order_id: Int? = null,
    var pack_id: Int? = null,
    var delivery_type: Int? = null,
    var create_time: String? = null,
    var express_name: String? = null,
    var express_sn: String? = null,
    var express_status: String? = null,
    var goodslist: List<DdglPackGoodsItem>? = null,
)
