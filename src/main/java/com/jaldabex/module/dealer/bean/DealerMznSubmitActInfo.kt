package com.jaldabex.module.dealer.bean

/**
 * 满赠的一级规则：满 number 件送 gift_info，id 为 "0" 时是新增的一级
 */
data class DealerMznSubmitActInfo(
    var gift_info: List<DealerGiftGoodsInfo>? = null,
    var number: String? = null,
    var id: String? = null
)
