/*
 * Pages the membership-benefit history with maxPageSize rows per request, records the requested
 * page in nowPage, and hands the page's data to doSuccess, using an empty list when the reply or
 * its data is null.
 */
package com.jaldabex.module.khdp.viewmodel

import com.jaldabex.module.khdp.CustomerApi
import com.jaldabex.module.khdp.bean.KhglHymxItem
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 会员权益明细
 */
class KhdpHymxListViewModel(val repository: CustomerApi) : BaseRefreshViewModelSl<KhglHymxItem>() {
    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            val bean = repository.getKuglHymxM(page, maxPageSize).dataConvertWithLoadState(loadState, page)
            nowPage = page
            doSuccess(option, bean?.data ?: listOf())
        }
    }
}
