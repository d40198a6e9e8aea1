package com.valvoza.shuzhigyl.bean

/**
 * 订单详情
 * order_status: 1 待审核 3 待发货 5 待收货 6 完成 -1 已取消
 * pay_status: 0 待付款 1 已付款 2 部分付款；shipping_status: "0" 未发货 "1" 部分发货 "2" 已发货
 * type 为发票类型，0 和 1 不开票据详情
 */
data class OrderDetailBean(
    var order_id: String? = null,
    var order_sn: String? = null,
    var order_status: Int? = null,
    var pay_status: Int? = null,
    var shipping_status: String? = null,
    /**
     * 1 可申请售后
     */
    var is_after_sales: Int? = null,
    var address: AddressBean? = null,
    var sku_number: String? = null,
    var goods_number: String? = null,
    var goods_amount: String? = null,
    var invoice_amount: String? = null,
    var coupon_amount: String? = null,
    var discount_amount: String? = null,
    var shipping_fee: String? = null,
    var order_amount: Double? = null,
    var money_paid: String? = null,
    /**
     * 可用余额和可用退款
     */
    var balance_money: Double? = null,
    var refund_money: Double? = null,
    /**
     * 付款截止时间(秒)
     */
    var end_time: String? = null,
    var remarks: String? = null,
    var create_time: String? = null,
    var type: Int? = null,
    /**
     * 税点(%)
     */
    var values: String? = null,
    var invoice_data: OrderInvoiceData? = null,
    var arrival_time: String? = null,
    /**
     * 附件地址，多个以逗号分隔
     */
    var attachment: String? = null,
    var log_number: String? = null,
    var after_sales_number: String? = null,
    var step: List<OrderStep>? = null,
    var goods: List<ConfirmGoods>? = null,
    var order_gift_goods: List<ConfirmGoods>? = null,
    /**
     * 待付款时可选的支付方式，minute 为离开付款页时的提示
     */
    var payment_list: List<Payment>? = null,
    var minute: String? = null
)

/**
 * 订单的发票信息，order_type "1" 为商品明细，否则为商品类别
 */
data class OrderInvoiceData(
    var type_name: String? = null,
    var invoice_header: String? = null,
    var order_type: String? = null,
    var invoice_number: String? = null,
    var address: String? = null,
    var tel: String? = null,
    var bank_number: String? = null,
    var bank: String? = null
)
