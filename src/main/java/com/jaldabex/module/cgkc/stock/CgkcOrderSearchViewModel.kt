/*
 * Keeps the initial search info plus an observable working set of criteria that a screen can
 * reset, replace or re-emit, and checks that a date range is in order.
 */
package com.jaldabex.module.cgkc.stock

import androidx.lifecycle.MutableLiveData
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.TimeUtil

class CgkcOrderSearchViewModel(
    var searchInfo: CgkcOrderSearchInfo
) : BaseViewModelSl() {

    var isClear: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Starts from an object decoded from searchInfo's JSON form rather than from the searchInfo
     * reference itself.
     */
    var searchCriteria =
        MutableLiveData(
            GsonUtils.fromJson(
                GsonUtils.toJson(searchInfo),
                CgkcOrderSearchInfo::class.java
            )
        )

    fun resetSearchCriteria() {
        // Keeps only the create-order type; supplier, order number, times and type all go back to
        // null.
        searchCriteria.value =
            CgkcOrderSearchInfo(searchInfo.createOrderType, null, null, null, null, null)
    }

    fun updateSearchCriteria(info: CgkcOrderSearchInfo) {
        searchCriteria.value = info
    }

    fun refresh() {
        // Assigning the current value again makes LiveData notify its observers without changing
        // the criteria.
        searchCriteria.value = searchCriteria.value
    }

    fun isTimeOk(startTime: String?, endTime: String?): Boolean {
        // A missing bound means there is no range to check, so the range counts as valid. Equal
        // dates also pass because the comparison uses <=.
        if (startTime.isNullOrEmpty() || endTime.isNullOrEmpty()) {
            return true
        }

        return TimeUtil.getStringToDate(startTime, "yyyy-MM-dd") <=
                TimeUtil.getStringToDate(endTime, "yyyy-MM-dd")
    }
}
