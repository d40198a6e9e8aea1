package com.jaldabex.module.dealer.bean

/**
 * 拼团详情（编辑、重新发布时回显）
 */
data class DealerPtDetailBean(
    var regiment_id: String? = null,
    var goods_id: String? = null,
    var goods_sku_id: String? = null,
    var goods_name: String? = null,
    var item_name: String? = null,
    var goods_thumbnail: String? = null,
    var sale_price: String? = null,
    var stock_number: String? = null,
    var sale_num: String? = null,
    var unit_name: String? = null,
    var is_distribution: String? = null,
    var regiment_price: String? = null,
    var delivery: String? = null,
    var shipping_fee_type: String? = null,
    var regiment_type: String? = null,
    var regiment_num: String? = null,
    var low_limit: String? = null,
    var low_limit_num: String? = null,
    var virtual_person: String? = null,
    var virtual_person_num: String? = null,
    var purchase_limit: String? = null,
    var purchase_limit_min: String? = null,
    var purchase_limit_max: String? = null,
    var start_time: String? = null,
    var end_time: String? = null
)
