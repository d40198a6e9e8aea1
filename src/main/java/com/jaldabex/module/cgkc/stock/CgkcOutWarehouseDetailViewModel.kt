/*
 * checkDetail loads one out-warehouse order's detail from PurchaseApi and publishes it in detail
 * for the page to observe.
 */
package com.jaldabex.module.cgkc.stock

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.CgkcOutWarehouseDetailBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launch

/**
 * 出库单详情
 */
class CgkcOutWarehouseDetailViewModel(var purchaseApi: PurchaseApi) : BaseViewModelSl() {

    val detail = MutableLiveData<CgkcOutWarehouseDetailBean>()

    fun checkDetail(id: Int) {
        launch {
            // A null converted result leaves detail unchanged, so the page keeps its previous
            // value.
            purchaseApi.outWarehouseDetail(id).dataConvert()?.let {
                detail.value = it
            }
        }
    }
}
