package com.jaldabex.module.dealer.bean

import com.valvoza.shuzhigyl.bean.AttrItem

/**
 * 商品的一个规格及其库存
 */
data class DealerGoodsSpecBean(
    var goods_id: String? = null,
    var goods_sku_id: String? = null,
    var attr: List<AttrItem>? = null,
    var stock_number: String? = null
)
