package com.valvoza.shuzhigyl.bean

import com.jaldabex.library.base.inteface.GoodsImgInterface

/**
 * 下单页、订单里的一行商品(含赠品)
 */
data class ConfirmGoods(
    var cart_id: String? = null,
    var goods_id: String? = null,
    var goods_sku_id: String? = null,
    var unit_id: String? = null,
    var goods_name: String? = null,
    override val goods_thumbnail: String? = null,
    var sku_name: String? = null,
    var sku_sn: String? = null,
    var unit_name: String? = null,
    var goods_number: Int? = null,
    var sale_price: String? = null,
    var goods_price: String? = null,
    var subtotal_sale_price: String? = null,
    /**
     * 大于 0 为赠品
     */
    var is_gift: Int? = null,
    /**
     * 商品备注，商品清单页填写
     */
    var remarks: String? = null,
    var act_info: List<OrderActInfo>? = null,
    var gift_goods: List<ConfirmGoods>? = null
) : GoodsImgInterface
