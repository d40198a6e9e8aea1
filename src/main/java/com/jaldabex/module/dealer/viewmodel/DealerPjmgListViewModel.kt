/*
 * Pages through reviews, optionally limited to one order and to a name keyword.
 */
package com.jaldabex.module.dealer.viewmodel

import com.jaldabex.module.dealer.api.DealerApi
import com.jaldabex.module.dealer.bean.DealerPjmgItem
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 评价管理列表，可按订单和商品名称筛选
 */
class DealerPjmgListViewModel(var repository: DealerApi) : BaseRefreshViewModelSl<DealerPjmgItem>() {
    var order_id: String? = null
    var keyword: String? = null

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            // An empty order_id or keyword becomes null, so it is treated like an unset value.
            val bean = repository.getDealerOrderPjmgListM(
                order_id.takeUnless { it.isNullOrEmpty() },
                keyword.takeUnless { it.isNullOrEmpty() },
                page
            ).dataConvertWithLoadState(loadState, page)
            // The page result wraps its rows in a data field. A null result or null data gives an
            // empty list.
            doSuccess(option, bean?.data ?: listOf())
        }
    }
}
