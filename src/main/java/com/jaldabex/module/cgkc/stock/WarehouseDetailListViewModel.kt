/*
 * warehouseDetail loads the warehouse's overall stock and per-category stock from PurchaseApi and
 * publishes them in warehouseDetail.
 */
package com.jaldabex.module.cgkc.stock

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.WarehouseDetailBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launch

/**
 * 仓库详情：总库存和各分类库存
 */
class WarehouseDetailListViewModel(var purchaseApi: PurchaseApi) : BaseViewModelSl() {

    val warehouseDetail = MutableLiveData<WarehouseDetailBean>()

    fun warehouseDetail() {
        launch {
            // A null converted result leaves the previous detail in place.
            purchaseApi.warehouseDetail().dataConvert()?.let {
                warehouseDetail.value = it
            }
        }
    }
}
