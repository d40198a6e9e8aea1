/*
 * checkDetail loads one in-warehouse order's detail from PurchaseApi and publishes it in detail
 * for the page to observe.
 */
package com.jaldabex.module.cgkc.stock

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.CgkcInWarehouseDetailBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launch

/**
 * 入库单详情
 */
class CgkcInWarehouseDetailViewModel(var purchaseApi: PurchaseApi) : BaseViewModelSl() {

    val detail = MutableLiveData<CgkcInWarehouseDetailBean>()

    fun checkDetail(id: Int) {
        launch {
            // A null converted result leaves detail unchanged, so the page keeps its previous
            // value.
            purchaseApi.inWarehouseDetail(id).dataConvert()?.let {
                detail.value = it
            }
        }
    }
}
