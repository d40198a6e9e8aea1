package com.jaldabex.module.cgkc.bean

/**
 * 出库单列表
 */
data class CgkcOutWarehouseListBean(
    var data: ArrayList<CgkcOutWarehouseListItemBean>?
)

data class CgkcOutWarehouseListItemBean(
    var id: Int?,
    var order_sn: String?,
    var out_type: Int?,
    var out_status: Int?,
    var out_count: Int?,
    var out_number: Int?,
    var goods: ArrayList<String>?
) {
    val outStatusName: String
        get() = if (out_status == 1) "已出库" else "待出库"
}

/**
 * 出库单详情
 */
data class CgkcOutWarehouseDetailBean(
    var id: Int?,
    var order_sn: String?,
    var warehouse_name: String?,
    var warehouse_management: String?,
    var out_type: Int?,
    var out_status: Int?,
    var operation_time: String?,
    var remarks: String?,
    var goods: ArrayList<CgkcOutWarehouseDetailGoodsBean>?
) {
    fun getOutStatusName(): String = if (out_status == 1) "已出库" else "待出库"
}

data class CgkcOutWarehouseDetailGoodsBean(
    var goods_id: Int?,
    var goods_sku_id: String?,
    var goods_name: String?,
    var goods_thumbnail: String?,
    var item_name: String?,
    var cost: String?,
    var number: Int?
)
