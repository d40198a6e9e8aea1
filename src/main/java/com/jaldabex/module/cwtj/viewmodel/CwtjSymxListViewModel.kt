/*
 * Pages through the Symx rows, filtered by a time range and isLedger. The three setters store the
 * filters, and getDataList sends them to getYjmxListM.
 */
package com.jaldabex.module.cwtj.viewmodel

import com.jaldabex.module.cwtj.CwtjApi
import com.jaldabex.module.cwtj.bean.CwtjSymxItemBean
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 收益明细：按时间段与结算状态筛选的订单
 */
class CwtjSymxListViewModel(val repository: CwtjApi) : BaseRefreshViewModelSl<CwtjSymxItemBean>() {
    /**
     * Private, so these change only through setStart_time, setEnd_time and set_ledger.
     */
    private var startTime: Long? = null
    private var endTime: Long? = null
    private var isLedger: String? = null

    fun setStart_time(time: Long?) {
        startTime = time
    }

    fun setEnd_time(time: Long?) {
        endTime = time
    }

    /** 结算状态，为空为全部 */
    fun set_ledger(ledger: String?) {
        isLedger = ledger
    }

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            // The third argument is always null here.
            val list = repository.getYjmxListM(startTime, endTime, null, isLedger, page)
                .dataConvertWithLoadState(loadState, page)
            doSuccess(option, list ?: listOf())
        }
    }
}
