/*
 * Fetches the purchase total amount into LiveData. It uses a plain launch, with no load state and
 * no dialog.
 */
package com.jaldabex.module.cgkc.purchase

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.CgkcPurchaseTotalAmountBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launch

class PurchaseRootViewModel(var purchaseApi: PurchaseApi) : BaseViewModelSl() {

    val cgkcPurchaseTotalAmountBean = MutableLiveData<CgkcPurchaseTotalAmountBean>()

    /**
     * 采购总金额
     */
    fun getGoodsTotalNumber() {
        launch {
            // Only a non-null result is posted. A null keeps the earlier value.
            purchaseApi.getTotalAmount().dataConvert()?.let {
                cgkcPurchaseTotalAmountBean.value = it
            }
        }
    }
}
