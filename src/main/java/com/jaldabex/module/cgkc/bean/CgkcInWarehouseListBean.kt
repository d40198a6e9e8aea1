package com.jaldabex.module.cgkc.bean

/**
 * 入库单列表
 */
data class CgkcInWarehouseListBean(
    var data: ArrayList<CgkcInWarehouseListItemBean>?
)

data class CgkcInWarehouseListItemBean(
    var id: Int?,
    var order_sn: String?,
    var in_type: Int?,
    var in_status: Int?,
    var in_count: Int?,
    var in_number: Int?,
    var goods: ArrayList<String>?
) {
    val inStatusName: String
        get() = if (in_status == 1) "已入库" else "待入库"
}

/**
 * 入库单详情
 */
data class CgkcInWarehouseDetailBean(
    var id: Int?,
    var order_sn: String?,
    var warehouse_name: String?,
    var in_type: Int?,
    var in_status: Int?,
    var user_name: String?,
    var remarks: String?,
    var warehousing_time: Long?,
    var goods: ArrayList<CgkcInWarehouseDetailGoodsBean>?
) {
    fun getInStatusName(): String = if (in_status == 1) "已入库" else "待入库"
}

data class CgkcInWarehouseDetailGoodsBean(
    var goods_id: Int?,
    var goods_sku_id: String?,
    var goods_name: String?,
    var goods_thumbnail: String?,
    var item_name: String?,
    var cost: String?,
    var number: Int?
)

/**
 * 新建出入库单结果
 */
data class CgkcOutInWarehouseCreateBean(
    var id: Int?,
    var order_sn: String?
)
