/*
 * Loads the shop's customer statistics for start_time to end_time into customerM, sending an empty
 * string for either bound that is unset. getKuglCustomerDetail drives the page load state and then
 * clears refreshM. changeKuglCustomerDetail repeats the same request behind a dialog without
 * passing loadState.
 */
package com.jaldabex.module.khdp.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.khdp.CustomerApi
import com.jaldabex.module.khdp.bean.KuglCustomerBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 店铺客户首页：按时间段统计的访客、成交数据
 */
class CustomerActivityViewModel(val repository: CustomerApi) : BaseViewModelSl() {
    var start_time: String? = null
    var end_time: String? = null
    val customerM = MutableLiveData<KuglCustomerBean>()

    /** 首次加载与下拉刷新，页面显示加载状态 */
    fun getKuglCustomerDetail() {
        launchWithLoadState {
            repository.getKuglCustomerM(start_time ?: "", end_time ?: "")
                .dataConvertWithLoadState(loadState)?.let { customerM.value = it }
            refreshM.value = false
        }
    }

    /** 切换时间段，以加载弹框刷新 */
    fun changeKuglCustomerDetail() {
        launchWithDialog {
            repository.getKuglCustomerM(start_time ?: "", end_time ?: "")
                .dataConvert()?.let { customerM.value = it }
        }
    }
}
