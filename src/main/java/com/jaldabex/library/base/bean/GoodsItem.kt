package com.jaldabex.library.base.bean

import com.jaldabex.library.base.inteface.GoodsImgInterface

/**
 * 商品列表里的一个商品
 */
data class GoodsItem(
    var goods_id: String? = null,
    var goods_name: String? = null,
    override var goods_thumbnail: String? = null,
    var sale_price_min: String? = null,
    var sale_price_max: String? = null,
    /**
     * "1" 表示已售罄
     */
    var is_sell_out: String? = null,
    var promotion_name: String? = null,
    var tag: List<TagX>? = null
) : GoodsImgInterface
