/*
 * Pages one customer's points history the same way: user_id picks the customer and is sent as ""
 * when unset, and a null reply or data becomes an empty list. integral_count is held for the
 * screen and never sent.
 */
package com.jaldabex.module.khdp.viewmodel

import com.jaldabex.module.khdp.CustomerApi
import com.jaldabex.module.khdp.bean.Jfmxitem
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 客户的积分明细
 */
class KhdpJfmxListViewModel(val repository: CustomerApi) : BaseRefreshViewModelSl<Jfmxitem>() {
    var user_id: String? = null
    var integral_count: String? = null

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            val bean = repository.getKuglJfmxM(user_id ?: "", page, maxPageSize).dataConvertWithLoadState(loadState, page)
            nowPage = page
            doSuccess(option, bean?.data ?: listOf())
        }
    }
}
