package com.jaldabex.module.cgkc.bean

import com.jaldabex.module.cgkc.purchase.CreateOrderType

/**
 * A purchase or refund order in a list. goods holds the goods thumbnails.
 */
data class PurchaseOrderItemBean(
    val id: Int?,
    val order_sn: String?,
    val supplier_name: String?,
    val order_amount: String?,
    val collections_money: String?,
    val purchase_number: Int?,
    val return_number: Int?,
    val status: Int?,
    val goods: List<String>?,
) {
    /**
     * Status codes: 0 voided, 1 awaiting submission, 2 awaiting review, 3 awaiting in/out,
     * 4 partly done, 5 all done.
     */
    fun getStatusName(createOrderType: CreateOrderType): String {
        val isPurchase = createOrderType == CreateOrderType.Purchase
        return when (status) {
            0 -> "作废"
            1 -> "待提交"
            2 -> "待审核"
            3 -> if (isPurchase) "待入库" else "待出库"
            4 -> if (isPurchase) "部分入库" else "部分出库"
            5 -> if (isPurchase) "全部入库" else "全部出库"
            else -> ""
        }
    }
}
