/*
 * Holds the outbound-order search criteria and loads list pages from them. The criteria start as
 * the OutWarehouse type with all other fields null, and both update and reset replace the whole
 * value. getDataList reads the current criteria, asks the API for the given page and passes the
 * converted data to doSuccess with the caller's option.
 */
package com.jaldabex.module.cgkc.stock

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.CgkcOutWarehouseListBean
import com.jaldabex.module.cgkc.bean.CgkcOutWarehouseListItemBean
import com.jaldabex.module.cgkc.purchase.CgkcOrderCreateType
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launch

class CgkcOutWarehouseListViewModel(
    var purchaseApi: PurchaseApi
) : BaseRefreshViewModelSl<CgkcOutWarehouseListItemBean>() {

    var searchCriteria = MutableLiveData(
        CgkcOrderSearchInfo(
            CgkcOrderCreateType.OutWarehouse, null, null, null, null
        )
    )

    fun updateSearchCriteria(info:CgkcOrderSearchInfo){
        // Replacing the value notifies the fragment's observer, which refreshes the list.
        searchCriteria.value=info
    }

    fun resetSearchCriteria(){
        // A new default instance is set even when the filters are already empty, so a reset always
        // reloads the list.
        searchCriteria.value=CgkcOrderSearchInfo(CgkcOrderCreateType.OutWarehouse, null, null, null, null)
    }
    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launch {
            // An empty orderSn is sent as null, so "" adds no order-number filter.
            val bean = purchaseApi.outWarehouseList(
                searchCriteria.value?.type,
                if(!searchCriteria.value?.orderSn.isNullOrEmpty()) searchCriteria.value?.orderSn else null,
                searchCriteria.value?.startTime,
                searchCriteria.value?.endTime,
                page
            )?.dataConvert<CgkcOutWarehouseListBean>()
            // A failed conversion or a null response passes null data to doSuccess.
            doSuccess(option, bean?.data)
        }
    }

}
