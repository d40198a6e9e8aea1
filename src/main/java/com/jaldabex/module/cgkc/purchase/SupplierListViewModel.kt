/*
 * Pages the supplier list, filtered by keyword, and hands each page to doSuccess.
 */
package com.jaldabex.module.cgkc.purchase

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.SupplierItemBean
import com.jaldabex.module.cgkc.bean.SupplierListBean
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launch

class SupplierListViewModel(var purchaseApi: PurchaseApi) : BaseRefreshViewModelSl<SupplierItemBean>() {

    /**
     * An empty keyword is sent as null, so the list is not filtered.
     */
    val keyword = MutableLiveData<String?>()

    /**
     * doSuccess is called even for a null result, and then gets null data. The page number is
     * passed through as given.
     */
    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launch {
            purchaseApi.getSupplierList(
                if (keyword.value.isNullOrEmpty()) null else keyword.value,
                page
            ).dataConvert<SupplierListBean>()
                .also { doSuccess(option, it?.data) }
        }
    }
}
