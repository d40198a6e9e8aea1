/*
 * Pages through the coupons held by the user given at construction.
 */
package com.jaldabex.module.dealer.viewmodel

import com.jaldabex.module.dealer.api.DealerApi
import com.jaldabex.module.dealer.bean.DealerYhqItemBean
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 某个用户持有的优惠券
 */
class DealerUserYhqListViewModel(val user_id: String?, val repository: DealerApi) :
    BaseRefreshViewModelSl<DealerYhqItemBean>() {

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            // A null user_id is sent as an empty string instead of skipping the request.
            val list = repository.getDealerUserYhqListM(user_id ?: "", page)
                .dataConvertWithLoadState(loadState, page)
            doSuccess(option, list)
        }
    }
}
