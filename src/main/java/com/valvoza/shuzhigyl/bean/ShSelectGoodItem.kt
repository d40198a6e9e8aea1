package com.valvoza.shuzhigyl.bean

/**
 * 申请售后时订单里可退的一个商品；goods_number 和 remarks 为本次填写的退货数量和备注
 */
data class ShSelectGoodItem(
    var rec_id: String? = null,
    var goods_id: String? = null,
    var goods_sku_id: String? = null,
    var goods_name: String? = null,
    var goods_thumbnail: String? = null,
    var sku_sn: String? = null,
    var goods_price: String? = null,
    var unit_id: String? = null,
    var unit_name: String? = null,
    var unit: List<GoodsUnit>? = null,
    /**
     * 大于 0 为赠品
     */
    var is_gift: Int? = null,
    var refundable_goods_number: Long = 0,
    var goods_number: String? = null,
    var remarks: String? = null
)
