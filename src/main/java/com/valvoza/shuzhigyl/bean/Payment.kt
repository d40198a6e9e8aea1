package com.valvoza.shuzhigyl.bean

/**
 * 支付方式；payment_id "5" 线下支付
 */
data class Payment(
    var payment_id: String? = null,
    var payment_name: String? = null,
    var payment_img: String? = null
) {
    /**
     * 是否选中，只在本地
     */
    var is_check: Boolean = false
}
