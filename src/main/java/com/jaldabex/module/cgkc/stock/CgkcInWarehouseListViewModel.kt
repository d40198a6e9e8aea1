/*
 * Keeps the inbound list's search criteria and loads each page from PurchaseApi.inWarehouseList,
 * filtered by those criteria. The criteria start as the InWarehouse type with every filter null.
 * Update and reset replace the LiveData value, which is what the list screen observes.
 */
package com.jaldabex.module.cgkc.stock

import androidx.lifecycle.MutableLiveData

import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.CgkcInWarehouseListBean
import com.jaldabex.module.cgkc.bean.CgkcInWarehouseListItemBean
import com.jaldabex.module.cgkc.purchase.CgkcOrderCreateType

import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launch

/**
 * 描述：入库单列表
 */
class CgkcInWarehouseListViewModel(var purchaseApi: PurchaseApi) :
    BaseRefreshViewModelSl<CgkcInWarehouseListItemBean>() {

    var searchCriteria: MutableLiveData<CgkcOrderSearchInfo> = MutableLiveData(
        CgkcOrderSearchInfo(CgkcOrderCreateType.InWarehouse, null, null, null, null)
    )

    fun updateSearchCriteria(info: CgkcOrderSearchInfo) {
        searchCriteria.value = info
    }

    fun resetSearchCriteria() {
        // setValue notifies observers even when the new value equals the old one, so a reset
        // always triggers a refresh.
        searchCriteria.value = CgkcOrderSearchInfo(CgkcOrderCreateType.InWarehouse, null, null, null, null)
    }

    /**
     * Each parameter in the request reads searchCriteria.value afresh at call time.
     */
    override fun getDataList(
        page: Int,
        option: Int,
        vararg key: String
    ) {
        launch {
            doSuccess(
                option, purchaseApi.inWarehouseList(
                    searchCriteria.value?.type,
                    if (searchCriteria.value?.orderSn.isNullOrEmpty()) null else searchCriteria.value?.orderSn,
                    searchCriteria.value?.startTime,
                    searchCriteria.value?.endTime,
                    page
                )
                    ?.dataConvert<CgkcInWarehouseListBean>()
                    ?.data
            )
        }
    }
}
