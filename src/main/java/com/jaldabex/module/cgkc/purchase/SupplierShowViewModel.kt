/*
 * Loads one supplier's detail and deletes a supplier. The delete callback runs only after the
 * request succeeds.
 */
package com.jaldabex.module.cgkc.purchase

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.SupplierDetailBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

class SupplierShowViewModel(var purchaseApi: PurchaseApi) : BaseViewModelSl() {

    val supplierDetail = MutableLiveData<SupplierDetailBean?>()

    fun getSupplierDetail(supplierId: Int) {
        launchWithLoadState {
            // Unlike the other detail loaders, this assigns a null result as well, clearing the
            // earlier detail.
            supplierDetail.value = purchaseApi.getSupplierDetail(supplierId)
                .dataConvertWithLoadState(loadState)
        }
    }

    fun deleteSupplier(supplierId: Int, callback: () -> Unit) {
        launchWithDialog {
            purchaseApi.deleteSupplier(supplierId).dataConvert()
            // This is skipped if dataConvert throws.
            callback.invoke()
        }
    }
}
