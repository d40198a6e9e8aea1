/*
 * Fetches one detail for order_id into detailM and then sets refreshM to false; a null result
 * leaves detailM unchanged.
 */
package com.jaldabex.module.cwtj.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cwtj.CwtjApi
import com.jaldabex.module.cwtj.bean.CwtjHyddDetailBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 会员订单详情
 */
class CwtjPayInfoViewModel(val order_id: String?, val repository: CwtjApi) : BaseViewModelSl() {
    val detailM = MutableLiveData<CwtjHyddDetailBean>()

    fun getDetail() {
        launchWithLoadState {
            repository.getHyddDeatailM(order_id).dataConvertWithLoadState(loadState)?.let { detailM.value = it }
            // Runs even when the result was null.
            refreshM.value = false
        }
    }
}
