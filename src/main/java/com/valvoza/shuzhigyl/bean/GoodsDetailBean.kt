package com.valvoza.shuzhigyl.bean

import com.jaldabex.library.base.bean.Attr
import com.jaldabex.library.base.bean.Attribute
import com.jaldabex.library.base.bean.Gallay

/**
 * 商品详情
 */
data class GoodsDetailBean(
    var goods_id: String? = null,
    var goods_name: String? = null,
    var goods_selling_point: String? = null,
    var goods_thumbnail: String? = null,
    var gallay: List<Gallay>? = null,
    var brand_id: String? = null,
    var brand_name: String? = null,
    var sale_price_min: String? = null,
    var sale_price_max: String? = null,
    var market_price_min: String? = null,
    var market_price_max: String? = null,
    var operating_province: String? = null,
    var operating_city: String? = null,
    var operating_county: String? = null,
    var shipping_fee_desc: String? = null,
    var service_mobile: String? = null,
    /**
     * 1 已收藏
     */
    var is_collection: Int? = null,
    /**
     * "1" 可推广带货
     */
    var is_distribution: String? = null,
    var goods_weight: String? = null,
    var goods_detail: String? = null,
    var attr: List<Attr>? = null,
    var attribute: List<Attribute>? = null
)
