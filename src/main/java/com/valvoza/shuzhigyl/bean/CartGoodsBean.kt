package com.valvoza.shuzhigyl.bean

/**
 * 采购车里的一行商品(有效、失效或赠品)
 */
data class CartGoodsBean(
    var cart_id: String? = null,
    var goods_id: String? = null,
    var goods_sku_id: String? = null,
    var goods_name: String? = null,
    var goods_thumbnail: String? = null,
    var sku_name: String? = null,
    var sku_sn: String? = null,
    var unit_id: String? = null,
    var unit: List<GoodsUnit>? = null,
    var sale_price: String? = null,
    var shop_price: Float? = null,
    var goods_number: Int? = null,
    var stock_number: Int = 0,
    var stock_name: String? = null,
    /**
     * 起采量，0 表示不限
     */
    var min_volume: Int = 0,
    /**
     * 限采量，0 表示不限
     */
    var max_volume: Int = 0,
    /**
     * 1 选中下单
     */
    var is_choose: Int? = null,
    /**
     * 大于 0 为赠品
     */
    var is_gift: Int? = null,
    var is_collection: Int? = null,
    var invalid_name: String? = null,
    var act_info: List<CartActInfoItem>? = null,
    var gift_goods: List<CartGoodsBean>? = null
) {
    /**
     * 编辑模式下是否选中删除，只在本地
     */
    @Transient
    var is_del_choose: Boolean = false
}
