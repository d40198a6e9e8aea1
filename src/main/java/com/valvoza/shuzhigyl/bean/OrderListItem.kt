package com.valvoza.shuzhigyl.bean

import com.jaldabex.library.base.bean.GoodsItem

/**
 * 订单列表里的一个订单
 * type 订单状态: 1 待审核 3 待发货 5 待收货 6 完成 -1 已取消
 * pay_status: "0" 未付款 "1" 已付款 "2" 部分付款；shipping_status "1" 部分发货
 */
data class OrderListItem(
    var order_id: String? = null,
    var order_sn: String? = null,
    var type: Int? = null,
    var pay_status: String? = null,
    var shipping_status: String? = null,
    var is_after_sales: Int? = null,
    var sku_number: String? = null,
    var goods_number: String? = null,
    var order_amount: String? = null,
    /**
     * 客服电话
     */
    var mobile: String? = null,
    var goods_list: List<GoodsItem>? = null
)
