package com.valvoza.shuzhigyl.bean

import com.jaldabex.library.base.bean.GoodsItem

/**
 * 订单的一条发货记录(出库单)
 * out_status: "0" 待审核 "1" 已通过 "2" 已发货 "3" 已收货 "-1" 已取消
 */
data class OrderFhItemBean(
    var stock_id: String? = null,
    var express_number: String? = null,
    var express_name: String? = null,
    var delivery_time: String? = null,
    var sku_number: String? = null,
    var number: String? = null,
    var out_status: String? = null,
    var goods_list: List<GoodsItem>? = null,
    var express_info: List<ExpressInfo>? = null
)
