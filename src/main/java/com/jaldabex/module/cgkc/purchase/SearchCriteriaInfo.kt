package com.jaldabex.module.cgkc.purchase

import com.jaldabex.module.cgkc.bean.SupplierItemBean
import java.io.Serializable

/**
 * The filters of a purchase / refund order list. Dates are "yyyy-MM-dd"; payStatus is the pay (or
 * collection) status code.
 */
data class SearchCriteriaInfo(
    var createOrderType: CreateOrderType,
    var supplierItemBean: SupplierItemBean?,
    var startTime: String?,
    var endTime: String?,
    var payStatus: Int?,
    var orderSn: String?,
) : Serializable {

    /** The filters that are set, as label -> shown value, in the order they appear on screen. */
    fun showSearchData(): LinkedHashMap<String, String> {
        val map = LinkedHashMap<String, String>()
        if (!orderSn.isNullOrEmpty()) map["单号"] = orderSn!!
        supplierItemBean?.supplier_name?.takeIf { it.isNotEmpty() }?.let { map["供货商"] = it }
        if (!startTime.isNullOrEmpty()) map["开始时间"] = startTime!!
        if (!endTime.isNullOrEmpty()) map["结束时间"] = endTime!!
        payStatusName()?.let {
            map[if (createOrderType == CreateOrderType.Purchase) "付款状态" else "收款状态"] = it
        }
        return map
    }

    fun payStatusName(): String? = payStatus?.let { getPayStatusName(createOrderType, it) }

    companion object {
        fun getPayStatusName(createOrderType: CreateOrderType, payStatus: Int?): String {
            return if (createOrderType == CreateOrderType.Purchase) {
                when (payStatus) {
                    0 -> "待付款"
                    1 -> "已付款"
                    2 -> "部分付款"
                    else -> ""
                }
            } else {
                when (payStatus) {
                    0 -> "待收款"
                    1 -> "已收款"
                    2 -> "部分收款"
                    else -> ""
                }
            }
        }
    }
}
