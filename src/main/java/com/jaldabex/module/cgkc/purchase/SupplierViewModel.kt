package com.jaldabex.module.cgkc.purchase

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cgkc.bean.SupplierItemBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl

/**
 * Shared by the supplier page and its list: the search word and the chosen supplier.
 */
class SupplierViewModel : BaseViewModelSl() {

    val keyWord = MutableLiveData<String?>()

    val supplierItemBean = MutableLiveData<SupplierItemBean>()

    fun updateKeyWord(value: String?) {
        keyWord.value = value
    }

    fun updateSupplier(item: SupplierItemBean) {
        supplierItemBean.value = item
    }
}
