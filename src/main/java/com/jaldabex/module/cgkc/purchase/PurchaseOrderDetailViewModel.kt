/*
 * Loads one purchase order into detail and deletes a purchase order. The delete callback runs only
 * after the request succeeds.
 */
package com.jaldabex.module.cgkc.purchase

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.PurchaseOrderDetailBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

class PurchaseOrderDetailViewModel(var purchaseApi: PurchaseApi) : BaseViewModelSl() {

    val detail = MutableLiveData<PurchaseOrderDetailBean>()

    fun purchaseOrderDetail(orderId: String?) {
        launchWithLoadState {
            // A null result keeps the previous detail.
            purchaseApi.purchaseOrderDetail(orderId).dataConvertWithLoadState(loadState)?.let {
                detail.value = it
            }
        }
    }

    fun purchaseOrderDelete(orderId: String?, callback: () -> Unit) {
        launchWithDialog {
            purchaseApi.purchaseOrderDelete(orderId).dataConvert()
            // This is skipped if dataConvert throws.
            callback.invoke()
        }
    }
}
