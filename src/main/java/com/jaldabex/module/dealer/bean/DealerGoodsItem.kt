package com.jaldabex.module.dealer.bean

/**
 * 经销商商品列表的一项
 */
data class DealerGoodsItem(
    var goods_id: String? = null,
    var goods_name: String? = null,
    var goods_thumbnail: String? = null,
    var sale_price_min: String? = null,
    var sale_price_max: String? = null,
    var stock_number: String? = null,
    /**
     * "1" 为分销(代销)商品
     */
    var is_distribution: String? = null,
    /**
     * 审核未通过的原因
     */
    var reasons_rejection: String? = null,
    var share_list: DealerShareBean? = null
)
