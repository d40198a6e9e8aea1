/*
 * checkDetail loads one check order's detail from PurchaseApi and publishes it in detail for the
 * page to observe.
 */
package com.jaldabex.module.cgkc.stock

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.CgkcCheckDetailBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launch

/**
 * 盘点单详情
 */
class CgkcCheckDetailViewModel(var purchaseApi: PurchaseApi) : BaseViewModelSl() {

    val detail = MutableLiveData<CgkcCheckDetailBean>()

    fun checkDetail(id: Int) {
        launch {
            // A null converted result leaves detail unchanged, so observers keep the previous
            // value and never receive null.
            purchaseApi.checkDetail(id).dataConvert()?.let {
                detail.value = it
            }
        }
    }
}
