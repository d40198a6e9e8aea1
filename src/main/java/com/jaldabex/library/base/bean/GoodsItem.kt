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
    var tag: List<TagX>? = null,
    /**
     * 订单里的商品：规格、单位、订购数，is_gift 大于 0 为赠品
     */
    var goods_sku_id: String? = null,
    var unit_id: String? = null,
    var goods_number: Int? = null,
    var is_gift: Int? = null
) : GoodsImgInterface
