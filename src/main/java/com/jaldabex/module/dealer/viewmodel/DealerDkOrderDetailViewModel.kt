/*
 * Loads one order's detail when getDetail is called and publishes the converted result on
 * orderDetailM.
 */
package com.jaldabex.module.dealer.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.dealer.api.DealerApi
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 代客下单的订单详情
 */
class DealerDkOrderDetailViewModel(val order_id: String?, val repository: DealerApi) : BaseViewModelSl() {
    val orderDetailM = MutableLiveData<Any>()

    fun getDetail() {
        launchWithLoadState {
            // A null order_id is sent as an empty string instead of skipping the request.
            // orderDetailM is typed Any, so it carries whatever the conversion returns.
            repository.getDealerDkOrderDetailM(order_id ?: "").dataConvertWithLoadState(loadState)?.let {
                orderDetailM.value = it
            }
        }
    }
}
