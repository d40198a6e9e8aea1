package com.jaldabex.module.cgkc.bean

/**
 * 盘点单详情
 */
data class CgkcCheckDetailBean(
    var id: Int?,
    var order_sn: String?,
    var warehouse_name: String?,
    var user_name: String?,
    var create_time: String?,
    var remarks: String?,
    var goods: ArrayList<CgkcCheckDetailGoodsBean>?
)

data class CgkcCheckDetailGoodsBean(
    var goods_id: Int?,
    var goods_sku_id: String?,
    var goods_name: String?,
    var goods_thumbnail: String?,
    var item_name: String?,
    var unit_name: String?,
    var check_warehouse_goods_number: Int?,
    var number: Int = 0
)

/**
 * 新建盘点单结果
 */
data class CgkcCheckCreateBean(
    var id: Int?,
    var order_sn: String?
)
