/*
 * Pages through the Txjl records: it sends page, start_time and end_time to getTxjlListM and
 * passes that page's data rows, or an empty list, to doSuccess.
 */
package com.jaldabex.module.cwtj.viewmodel

import com.jaldabex.module.cwtj.CwtjApi
import com.jaldabex.module.cwtj.bean.CwtjTxjlItemBean
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 提现记录
 */
class CwtjTxjlListViewModel(val repository: CwtjApi) : BaseRefreshViewModelSl<CwtjTxjlItemBean>() {
    var start_time: Long? = null
    var end_time: Long? = null

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            val bean = repository.getTxjlListM(page, start_time, end_time).dataConvertWithLoadState(loadState, page)
            nowPage = page
            doSuccess(option, bean?.data ?: listOf())
        }
    }
}
