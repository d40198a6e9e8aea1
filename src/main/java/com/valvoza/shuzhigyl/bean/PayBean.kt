package com.valvoza.shuzhigyl.bean

/**
 * 发起支付的参数；payment_id "3" 微信(appid 等字段)，"4" 支付宝(api_html 为订单串)
 */
data class PayBean(
    var payment_id: String? = null,
    var api_html: String? = null,
    var appid: String? = null,
    var partnerid: String? = null,
    var prepay_id: String? = null,
    var noncestr: String? = null,
    var timestamp: String? = null,
    var sign: String? = null
)
