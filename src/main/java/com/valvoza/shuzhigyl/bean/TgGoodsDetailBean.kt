package com.valvoza.shuzhigyl.bean

/**
 * 商品的推广带货信息，每个规格一项
 */
data class TgGoodsDetailBean(
    /**
     * "1" 已加入店铺仓库
     */
    var is_distribution: String? = null,
    /**
     * 已上架的经销商数
     */
    var on_sale_num: String? = null,
    var attr: List<TgAttr>? = null
)
