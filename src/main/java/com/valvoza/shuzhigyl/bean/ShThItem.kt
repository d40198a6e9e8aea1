package com.valvoza.shuzhigyl.bean

/**
 * 退货单列表的一项
 * after_sales_status: 1 待审核 3 待入库 5 入库 6 完成 -1 已取消；pay_status: 0 未退款 1 已退款
 */
data class ShThItem(
    var after_sale_id: String? = null,
    var after_sale_sn: String? = null,
    var order_id: String? = null,
    var order_sn: String? = null,
    var after_sales_status: String? = null,
    var pay_status: String? = null,
    var sku_number: String? = null,
    var goods_number: String? = null,
    var consult_amount: String? = null,
    var create_time: String? = null,
    var goods: MutableList<ShGoodItem>? = null
)
