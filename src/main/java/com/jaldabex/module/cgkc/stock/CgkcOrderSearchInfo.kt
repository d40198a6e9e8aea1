/*
 * Holds one set of order search criteria and turns it into display entries. showSearchData builds
 * a label-to-value map in a fixed insertion order and uses typeName to turn the numeric type into
 * text according to whether the order is outbound or inbound.
 */
package com.jaldabex.module.cgkc.stock

import com.jaldabex.module.cgkc.bean.SupplierItemBean
import com.jaldabex.module.cgkc.bean.getInTypeName
import com.jaldabex.module.cgkc.bean.getOutTypeName
import com.jaldabex.module.cgkc.purchase.CgkcOrderCreateType
import java.io.Serializable

data class CgkcOrderSearchInfo(
    var createOrderType: CgkcOrderCreateType,
    var supplierItemBean: SupplierItemBean?,
    var orderSn: String?,
    var startTime: String?,
    var endTime: String?,
    var type: Int? = null
) : Serializable {
    /**
     * Entries go in the order type, supplier, order number, start time, end time. Null values and
     * empty strings are skipped, so orderSn "" with a null startTime adds neither entry.
     */
    fun showSearchData(): LinkedHashMap<String, String?> {
        val map = LinkedHashMap<String, String?>()
        // Only a null type is skipped, so an empty name returned by typeName is still added.
        if (type != null) {
            map["类型"] = typeName()
        }

        supplierItemBean?.let {
            map["供货商"] = it.supplier_name
        }

        orderSn?.let {
            if (it.isNotEmpty()) {
                map["单号"] = orderSn
            }
        }

        startTime?.let {
            if (it.isNotEmpty()) {
                map["开始时间"] = it
            }
        }
        endTime?.let {
            if (it.isNotEmpty()) {
                map["结束时间"] = it
            }
        }
        return map
    }

    fun typeName(): String {
        return when (createOrderType) {
            CgkcOrderCreateType.OutWarehouse -> getOutTypeName(type)
            CgkcOrderCreateType.InWarehouse -> getInTypeName(type)
            else -> ""
        }
    }
}
