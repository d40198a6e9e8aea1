package com.valvoza.shuzhigyl.bean

/**
 * 退货单详情
 * after_sales_status: 1 待审核 3 待入库 5 入库 6 完成 -1 已取消；pay_status: 0 未退款 1 已退款
 * consult_amount 申请退款金额，refund_money 已退金额，check_refund_money 待退金额
 */
data class ShGoodsDetail(
    var after_sale_id: String? = null,
    var after_sale_sn: String? = null,
    var order_id: String? = null,
    var order_sn: String? = null,
    var after_sales_status: String? = null,
    var pay_status: String? = null,
    var create_time: String? = null,
    var sku_number: String? = null,
    var goods_number: String? = null,
    var goods_amount: String? = null,
    var consult_amount: String? = null,
    var refund_money: String? = null,
    var check_refund_money: String? = null,
    /**
     * 附件地址，多个以逗号分隔
     */
    var attachment: String? = null,
    var remarks: String? = null,
    /**
     * "1" 有退款记录
     */
    var is_pay_log: String? = null,
    var log_number: String? = null,
    var warehouse: ShWarehouse? = null,
    var step: List<OrderStep>? = null,
    var goods: MutableList<ShGoodItem>? = null
)
