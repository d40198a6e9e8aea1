package com.valvoza.shuzhigyl.bean

import com.jaldabex.library.base.inteface.GoodsImgInterface

/**
 * 退货单里的一个商品，subtotal 为金额小计，consult_amount 为审批金额
 */
data class ShGoodItem(
    override var goods_thumbnail: String? = null,
    var goods_name: String? = null,
    var sku_sn: String? = null,
    var goods_price: String? = null,
    var unit_name: String? = null,
    var goods_number: String? = null,
    var subtotal: String? = null,
    var consult_amount: String? = null
) : GoodsImgInterface
