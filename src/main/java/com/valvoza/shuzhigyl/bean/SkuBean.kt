/*
 * Holds one sku's codes, prices, volumes and image, plus a check flag; enUp decides whether the
 * row counts as filled in.
 */
package com.valvoza.shuzhigyl.bean

import tools.shenle.slbaseandroid.baseall.bean.MediaBean

/**
 * 商品的一个 sku(规格组合)：编码、价格、起订量、图片
 */
data class SkuBean(
    var goods_sku_id: String? = null,
    var item: List<AttrItem>? = null,
    var item_value: String? = null,
    var sku_sn: String? = null,
    var goods_unit_sn: String? = null,
    var sale_price: String? = null,
    var cost_price: String? = null,
    var market_price: String? = null,
    /**
     * 代销商品的供货价
     */
    var settlement_price: String? = null,
    var min_volume: String? = null,
    var max_volume: String? = null,
    var retail_min_price: String? = null,
    var retail_max_price: String? = null,
    /**
     * 1 为锁定零售价
     */
    var is_retail_price_lock: Int? = null,
    /**
     * 1 为停用
     */
    var is_disable: Int? = null,
    var goods_thumbnail: String? = null,
    /**
     * 正在选择/上传的图片，保存时换成 goods_thumbnail
     */
    var bean: MediaBean? = null
) {
    /**
     * Declared outside the constructor, so it stays out of equals, hashCode and copy.
     */
    var is_check: Boolean = false

    /**
     * 停用的 sku 不用填写；其余要有 sku 编码和销售价
     */
    fun enUp(): Boolean {
        // A disabled sku passes even when its fields are blank, e.g. is_disable 1 with sku_sn
        // null.
        if (is_disable == 1) return true
        // Both need non-whitespace text; sale_price " " gives false.
        return !sku_sn.isNullOrBlank() && !sale_price.isNullOrBlank()
    }
}
