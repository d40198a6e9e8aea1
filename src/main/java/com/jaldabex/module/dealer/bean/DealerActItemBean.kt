package com.jaldabex.module.dealer.bean

/**
 * 订单活动（满折、满赠、满减）列表的一项
 */
data class DealerActItemBean(
    var act_id: String? = null,
    var act_name: String? = null,
    var ac_type_id: String? = null,
    var start_time: String? = null,
    var end_time: String? = null,
    var act_info: List<DealerActInfoBean>? = null,
    var order_info: DealerPromoOrderInfo? = null,
    var share_list: DealerShareBean? = null
)

/**
 * 订单活动的一级规则：订单满 min_money 元，act_info 为折扣/减额（一项）或赠品
 */
data class DealerActInfoBean(
    var id: String? = null,
    var type_id: String? = null,
    var min_money: String? = null,
    var act_info: List<DealerGiftGoodsInfo>? = null
)
