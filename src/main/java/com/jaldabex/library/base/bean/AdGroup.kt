package com.jaldabex.library.base.bean

/**
 * 广告位里的一个商品
 */
data class AdGroup(
    var goods_id: String? = null,
    var goods_name: String? = null,
    var image_url: String? = null,
    var sale_price: String? = null,
    var market_price: String? = null,
    var promotion_desc: String? = null
)
