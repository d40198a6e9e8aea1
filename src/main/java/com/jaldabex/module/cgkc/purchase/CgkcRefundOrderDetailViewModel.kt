/*
 * Loads one refund order into detail and deletes a refund order. The delete callback runs only
 * after the request succeeds.
 */
package com.jaldabex.module.cgkc.purchase

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.PurchaseOrderDetailBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

class CgkcRefundOrderDetailViewModel(var purchaseApi: PurchaseApi) : BaseViewModelSl() {

    val detail = MutableLiveData<PurchaseOrderDetailBean>()

    fun refundOrderDetail(orderId: String?) {
        launchWithLoadState {
            // A null result leaves the previous detail in place.
            purchaseApi.refundOrderDetail(orderId).dataConvertWithLoadState(loadState)?.let {
                detail.value = it
            }
        }
    }

    fun refundOrderDelete(orderId: String?, callback: () -> Unit) {
        launchWithDialog {
            purchaseApi.refundOrderDelete(orderId).dataConvert()
            // This is skipped if dataConvert throws.
            callback.invoke()
        }
    }
}
