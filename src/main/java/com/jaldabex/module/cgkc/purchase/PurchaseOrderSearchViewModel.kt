/*
 * Holds the purchase-order search criteria as observable state, first filled by parsing the JSON
 * string given to the constructor into a SearchCriteriaInfo. Callers replace, re-emit or reset
 * that value, and can check a date range before applying criteria.
 */
package com.jaldabex.module.cgkc.purchase

import androidx.lifecycle.MutableLiveData

import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.TimeUtil

class PurchaseOrderSearchViewModel(var searchData: String?) : BaseViewModelSl() {
    var searchCriteria = MutableLiveData(
        GsonUtils.fromJson(
            searchData,
            SearchCriteriaInfo::class.java
        )
    )

    var isClear = MutableLiveData(false)

    fun updateSearchCriteria(searchCriteriaInfo: SearchCriteriaInfo?) {
        searchCriteria.value = searchCriteriaInfo
    }

    fun refresh() {
        // Assigning the current value back to itself still notifies observers, so they run again
        // with unchanged criteria.
        searchCriteria.value = searchCriteria.value
    }

    fun resetSearchCriteria() {
        // Keeps only the order type, defaulting to Purchase when there are no criteria, and clears
        // the other five fields.
        searchCriteria.value = SearchCriteriaInfo(searchCriteria.value?.createOrderType ?: CreateOrderType.Purchase, null, null, null, null, null)
    }

    fun isTimeOk(startTime: String?, endTime: String?): Boolean {
        // A missing start or end date counts as valid. When both are given, they are parsed as
        // "yyyy-MM-dd" and compared, so equal dates pass.
        return if (!startTime.isNullOrEmpty() && !endTime.isNullOrEmpty()) {
            val startTimeLong = TimeUtil.getStringToDate(startTime, "yyyy-MM-dd")
            val endTimeLong = TimeUtil.getStringToDate(endTime, "yyyy-MM-dd")
            return startTimeLong <= endTimeLong
        } else true
    }

}
