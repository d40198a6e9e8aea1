/*
 * Fetches the tracking record for one package of an order into expressBeanM, reporting progress
 * through loadState.
 */
package com.jaldabex.module.ddgl.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.ddgl.api.DdglApi
import com.jaldabex.module.ddgl.bean.DdglExpressBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 一个包裹的物流轨迹
 */
class DdglOrderDeliveryViewModel(var repository: DdglApi) : BaseViewModelSl() {
    val expressBeanM = MutableLiveData<DdglExpressBean>()

    fun getOrderExpressInfo(orderId: Int, packId: Int) {
        launchWithLoadState {
            // A null result from dataConvertWithLoadState leaves expressBeanM unchanged instead of
            // posting null.
            repository.getOrderExpressInfo(orderId, packId).dataConvertWithLoadState(loadState)
                ?.let { expressBeanM.value = it }
        }
    }
}
