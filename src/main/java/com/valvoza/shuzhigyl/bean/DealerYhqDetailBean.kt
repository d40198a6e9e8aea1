package com.valvoza.shuzhigyl.bean

/**
 * 商家端优惠券详情
 * status 0全部商品 1门店商品 2推广带货商品；goods_sku_id 不为空时仅部分商品可用
 * coupon_type 1会员权益券；is_show 1公开展示；effective_days 为空或 0 时为固定时间
 */
data class DealerYhqDetailBean(
    var coupon_name: String? = null,
    var money: String? = null,
    var order_money: String? = null,
    var shop_name: String? = null,
    var logo: String? = null,
    var status: String? = null,
    var goods_sku_id: String? = null,
    var goods_list: List<DealerGoods>? = null,
    var coupon_type: String? = null,
    var is_show: String? = null,
    var grant_amount: String? = null,
    var restrict_number: String? = null,
    var effective_days: String? = null,
    var grant_end_time: String? = null,
    var use_start_time: String? = null,
    var use_end_time: String? = null
)
