package com.jaldabex.library.base.bean

/**
 * 一个单位下的一个规格(sku)
 */
data class UnitValue(
    var sku_id: String? = null,
    var goods_sku_id: String? = null,
    var goods_id: String? = null,
    var goods_name: String? = null,
    var goods_thumbnail: String? = null,
    var unit_id: String? = null,
    var unit_name: String? = null,
    var sale_price: Float? = null,
    var stock_name: String? = null,
    var stock_number: Int = 0,
    /**
     * 起采量，0 表示不限
     */
    var min_volume: Int = 0,
    /**
     * 限采量，0 表示不限
     */
    var max_volume: Int = 0,
    /**
     * 购物车里已有的数量
     */
    var goods_num: Int = 0,
    var attr: List<UnitAttr>? = null,
    var sku_promotion: List<SkuPromotion>? = null,
    var sku_coupon: List<SkuCoupon>? = null
)
