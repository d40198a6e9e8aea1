/*
 * Holds the stock-check search criteria as LiveData and loads list pages from PurchaseApi filtered
 * by those criteria, passing each page to doSuccess.
 */
package com.jaldabex.module.cgkc.stock

import androidx.lifecycle.MutableLiveData

import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.CgkcCheckListBean
import com.jaldabex.module.cgkc.bean.CgkcCheckListItemBean
import com.jaldabex.module.cgkc.purchase.CgkcOrderCreateType

import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launch

class CgkcCheckListViewModel(var purchaseApi: PurchaseApi) :
    BaseRefreshViewModelSl<CgkcCheckListItemBean>() {
    /**
     * The default criteria have the Check type and every filter set to null; resetSearchCriteria
     * restores this same value.
     */
    var searchCriteria = MutableLiveData(CgkcOrderSearchInfo(CgkcOrderCreateType.Check, null, null, null, null))

    fun updateSearchCriteria(info: CgkcOrderSearchInfo) {
        searchCriteria.value = info
    }

    fun resetSearchCriteria() {
        searchCriteria.value = CgkcOrderSearchInfo(CgkcOrderCreateType.Check, null, null, null, null)
    }

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launch {
            // An empty order number is sent as null. The page and option given by the caller go to
            // the API and to doSuccess unchanged.
            val data = purchaseApi.getCheckList(searchCriteria.value?.orderSn?.takeIf { it.isNotEmpty() }, searchCriteria.value?.startTime, searchCriteria.value?.endTime, page)?.dataConvert<CgkcCheckListBean>()
            doSuccess(option, data?.data)
        }
    }

}
