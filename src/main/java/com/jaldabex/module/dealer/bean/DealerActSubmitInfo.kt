package com.jaldabex.module.dealer.bean

/**
 * 订单活动的一级规则：订单满 number 元，送 gift_info（满折、满减时只有一项，带 discount）
 */
data class DealerActSubmitInfo(
    var gift_info: List<DealerGiftGoodsInfo>? = null,
    var number: String? = null,
    var id: String? = null
)
