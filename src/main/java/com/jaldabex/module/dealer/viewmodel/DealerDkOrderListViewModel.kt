/*
 * Feeds the refresh base one page of orders at a time, filtered by keyword.
 */
package com.jaldabex.module.dealer.viewmodel

import com.jaldabex.module.dealer.api.DealerApi
import com.valvoza.shuzhigyl.bean.DealerGoods
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 代客下单的订单列表，keyword 为搜索词
 */
class DealerDkOrderListViewModel(val repository: DealerApi) : BaseRefreshViewModelSl<DealerGoods>() {
    var keyword: String? = null

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            // An empty keyword becomes null, so it is treated the same as an unset one. page is
            // also passed to the conversion together with loadState.
            val list = repository.getDealerDkOrderListM(page, keyword = keyword.takeUnless { it.isNullOrEmpty() })
                .dataConvertWithLoadState(loadState, page)
            doSuccess(option, list)
        }
    }
}
