package com.valvoza.shuzhigyl.bean

import com.jaldabex.library.base.bean.UnitAttr

/**
 * 推广带货的一个规格：供货价、佣金区间、零售价区间和订量限制
 */
data class TgAttr(
    var goods_id: String? = null,
    var goods_sku_id: String? = null,
    var attr: List<UnitAttr>? = null,
    var is_new: String? = null,
    var settlement_price: String? = null,
    var profit_min_price: String? = null,
    var profit_max_price: String? = null,
    var retail_min_price: String? = null,
    var retail_max_price: String? = null,
    /**
     * "1" 零售价锁定
     */
    var is_retail_price_lock: String? = null,
    var min_volume: String? = null,
    var max_volume: String? = null
)
