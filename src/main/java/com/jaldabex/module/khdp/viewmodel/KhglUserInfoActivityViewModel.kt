/*
 * Loads one customer's profile into customerM through the page load state, with the id passed on
 * each call rather than fixed at construction. Unlike the detail view model it leaves refreshM
 * alone, and a null reply leaves customerM unchanged.
 */
package com.jaldabex.module.khdp.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.khdp.CustomerApi
import com.jaldabex.module.khdp.bean.KuglCustomerDetailBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 客户资料
 */
class KhglUserInfoActivityViewModel(val repository: CustomerApi) : BaseViewModelSl() {
    val customerM = MutableLiveData<KuglCustomerDetailBean>()

    fun getKuglCustomerDetail(user_id: String) {
        launchWithLoadState {
            repository.getKuglCustomerDetailM(user_id).dataConvertWithLoadState(loadState)
                ?.let { customerM.value = it }
        }
    }
}
