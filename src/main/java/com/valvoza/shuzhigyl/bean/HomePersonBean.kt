package com.valvoza.shuzhigyl.bean

/**
 * 个人中心：公司信息、商品统计、余额、优惠券、各状态订单数
 */
data class HomePersonBean(
    var type: String? = null,
    var company_logo: String? = null,
    var company_name: String? = null,
    var user_name: String? = null,
    var mobile: String? = null,
    var is_wx_bind: String? = null,
    var wx_index_url: String? = null,
    var pay_goods_number: String? = null,
    var collection_goods_number: String? = null,
    var activity_goods_number: String? = null,
    var view_goods_number: String? = null,
    var balance_money: String? = null,
    var coupon_number: String? = null,
    var n_pay_order_number: String? = null,
    var examine_order_number: String? = null,
    var f_order_number: String? = null,
    var s_order_number: String? = null,
    var after_sales_number: String? = null
)
