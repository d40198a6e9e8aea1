package com.jaldabex.module.dealer.bean

/**
 * 会员权益可选的一个商品及其规格
 */
data class DealerKhGoodsListBean(
    var goods_id: String? = null,
    var goods_name: String? = null,
    var goods_thumbnail: String? = null,
    var sku_list: List<DealerKhSkuInfo>? = null
)
