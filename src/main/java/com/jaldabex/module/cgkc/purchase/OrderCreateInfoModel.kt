package com.jaldabex.module.cgkc.purchase

/**
 * What the create-confirm popup shows and edits: the order type, the goods count, the money, the
 * order time ("yyyy-MM-dd") and the remark.
 */
class OrderCreateInfoModel(
    val createOrderType: CreateOrderType,
    val number: Int,
    val money: String?,
    dateTime: String? = null,
    var remark: String? = null,
) {
    var time: String? = dateTime
}
