package com.valvoza.shuzhigyl.bean

/**
 * 商家端选择商品时的一个商品规格(sku)
 */
data class DealerGoods(
    var goods_id: String? = null,
    var goods_sku_id: String? = null,
    var goods_name: String? = null,
    var goods_thumbnail: String? = null,
    var sale_price: String? = null,
    var stock_number: String? = null,
    var sale_num: String? = null,
    //规格值
    var item_value: String? = null,
    var unit_name: String? = null,
    /**
     * true 表示该商品有正在进行的拼团活动
     */
    var own_regiment: Boolean = false
) {
    /**
     * Outside the constructor, so the check state stays out of equals, hashCode and copy.
     */
    var isCheck: Boolean = false
}
