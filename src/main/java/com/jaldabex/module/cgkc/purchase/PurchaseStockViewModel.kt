/*
 * Fetches the warehouse info once per call into LiveData for the screens that share this view
 * model.
 */
package com.jaldabex.module.cgkc.purchase

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.WarehouseInfo
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launch

/**
 * Shared by the purchase / stock activity and its screens: the seller's warehouse.
 */
class PurchaseStockViewModel(var purchaseApi: PurchaseApi) : BaseViewModelSl() {

    val warehouseInfo = MutableLiveData<WarehouseInfo>()

    /**
     * The method and the LiveData property share a name. Kotlin allows this because one is a
     * function.
     */
    fun warehouseInfo() {
        launch {
            // A null result leaves the earlier value in place.
            purchaseApi.warehouseInfo().dataConvert()?.let {
                warehouseInfo.value = it
            }
        }
    }
}
