package com.valvoza.shuzhigyl.bean

/**
 * 结算(确认订单)信息，金额都是字符串
 */
data class ConfirmOrder(
    var address: AddressBean? = null,
    var goods_list: List<ConfirmGoods>? = null,
    var order_gift_goods: List<ConfirmGoods>? = null,
    var sku_number: String? = null,
    var goods_number: String? = null,
    var coupon_id: String? = null,
    var user_coupon_id: String? = null,
    var coupon_list: List<Coupon>? = null,
    var n_coupon_list: List<Coupon>? = null,
    /**
     * 交货日期：1 必填 2 不显示 其他 选填
     */
    var delivery_date: String? = null,
    /**
     * "1" 可开发票
     */
    var order_invoice_settings: String? = null,
    var order_invoice_settings_data: OrderInvoiceSettings? = null,
    var invoice_data: InvoiceBean? = null,
    /**
     * 当前发票类型及名称
     */
    var type: Int? = null,
    var type_name: String? = null,
    /**
     * 税率(%)
     */
    var values: String? = null,
    var invoice_money: String? = null,
    var goods_amount: String? = null,
    var coupon_money: String? = null,
    var discount_amount: String? = null,
    var shipping_fee: String? = null,
    var order_amount: String? = null
)
