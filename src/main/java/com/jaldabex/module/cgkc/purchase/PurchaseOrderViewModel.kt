/*
 * Holds the search criteria that the order list tabs observe. Setting null or calling reset gives
 * criteria with only the order type set.
 */
package com.jaldabex.module.cgkc.purchase

import androidx.lifecycle.MutableLiveData
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl

/**
 * The search filters shared by the order list tabs.
 */
class PurchaseOrderViewModel(var createOrderType: CreateOrderType) : BaseViewModelSl() {

    val searchCriteria = MutableLiveData(newSearchCriteria())

    /**
     * This reads createOrderType when called. If the var changes, later resets use the new type.
     */
    private fun newSearchCriteria() = SearchCriteriaInfo(createOrderType, null, null, null, null, null)

    fun updateSearchCriteria(searchCriteriaInfo: SearchCriteriaInfo?) {
        // A null argument clears all filters instead of storing null.
        searchCriteria.value = searchCriteriaInfo ?: newSearchCriteria()
    }

    fun resetSearchCriteria() {
        searchCriteria.value = newSearchCriteria()
    }
}
