package com.jaldabex.module.cgkc.bean

import java.math.BigDecimal

/**
 * A purchase order (order_amount, purchase_time, pay_status) or refund order (collections_money,
 * return_time, collections_status). Status codes: 0 voided, 1 awaiting submission, 2 awaiting
 * review, 3 awaiting in/out, 4 partly done, 5 all done.
 */
data class PurchaseOrderDetailBean(
    val id: Int?,
    val order_sn: String?,
    val status: Int?,
    val pay_status: Int?,
    val collections_status: Int?,
    val supplier_name: String?,
    val contact_name: String?,
    val contact_mobile: String?,
    val warehouse_name: String?,
    val user_name: String?,
    var remarks: String?,
    val purchase_time: String?,
    val return_time: String?,
    val order_amount: String?,
    val collections_money: String?,
    val amount_paid: String?,
    val goods: List<PurchaseOrderDetailGoodsBean>?,
) {
    private fun money(value: String?): BigDecimal = value?.toBigDecimalOrNull() ?: BigDecimal.ZERO

    /** Goods still wait to go into (purchase) or out of (refund) the warehouse. */
    val isNeedWarehousing: Boolean
        get() = status == 3 || status == 4

    /** Less has been paid than the order amount. */
    val isNeedPay: Boolean
        get() = money(amount_paid) < money(order_amount)

    /** Less has been collected than the refund amount. */
    val isNeedCollection: Boolean
        get() = money(amount_paid) < money(collections_money)

    /** All goods are in / out and all money is paid / collected. */
    val isComplete: Boolean
        get() = status == 5 && !isNeedPay && !isNeedCollection

    val isHasGoodsOutWarehouse: Boolean
        get() = goods?.any { (it.out_number ?: 0) > 0 } == true

    val isHasCollection: Boolean
        get() = money(amount_paid).signum() > 0
}
