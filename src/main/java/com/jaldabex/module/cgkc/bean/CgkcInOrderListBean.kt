package com.jaldabex.module.cgkc.bean

/**
 * 订单入库列表
 */
data class CgkcInOrderListBean(
    var data: ArrayList<CgkcInOrderListItemBean>?
)

data class CgkcInOrderListItemBean(
    var order_id: Int?,
    var order_sn: String?,
    var in_status: Int?,
    var goods_number: Int?,
    var order_amount: String?,
    var goods: ArrayList<CgkcInOrderDetailGoodsBean>?
)

/**
 * 订单详情
 */
data class CgkcInOrderDetailBean(
    var order_id: Int?,
    var order_sn: String?,
    var user_name: String?,
    var tel: String?,
    var create_time: String?,
    var order_amount: String?,
    var money_paid: String?,
    var in_status: Int?,
    var goods: ArrayList<CgkcInOrderDetailGoodsBean>?
) {
    /**
     * 未全部入库的订单可以入库
     */
    val isCanInWarehouse: Boolean
        get() = in_status != 1
}

data class CgkcInOrderDetailGoodsBean(
    var rec_id: Int?,
    var goods_sku_id: String?,
    var goods_name: String?,
    var goods_thumbnail: String?,
    var sku_name: String?,
    var goods_price: String?,
    var goods_number: Int?,
    var warehousing_number: Int?,
    var is_gift: Int?
)
