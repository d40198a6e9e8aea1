/*
 * Pages the send records of the coupon given at construction: each call fetches the page, converts
 * it against loadState and forwards the list to doSuccess with the caller's option.
 */
package com.jaldabex.module.dealer.viewmodel

import com.jaldabex.module.dealer.api.DealerApi
import com.jaldabex.module.dealer.bean.DealerYhqSendHistoryItemBean
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 一张优惠券的发放记录
 */
class DealerYhqSendHistoryViewModel(val coupon_id: String?, val repository: DealerApi) :
    BaseRefreshViewModelSl<DealerYhqSendHistoryItemBean>() {

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            // A null coupon_id is still requested, as an empty string.
            val list = repository.getDealerYhqSendListM(coupon_id ?: "", page)
                .dataConvertWithLoadState(loadState, page)
            doSuccess(option, list)
        }
    }
}
