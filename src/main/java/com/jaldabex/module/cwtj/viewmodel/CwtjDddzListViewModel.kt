/*
 * Pages through the Dddz rows: the screen sets the filter fields, and each getDataList call sends
 * them to getDddzListM together with the page number.
 */
package com.jaldabex.module.cwtj.viewmodel

import com.jaldabex.module.cwtj.CwtjApi
import com.jaldabex.module.cwtj.bean.CwtjDddzItemBean
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 订单对账（线下付款单）：时间段、状态、关键字
 */
class CwtjDddzListViewModel(val repository: CwtjApi) : BaseRefreshViewModelSl<CwtjDddzItemBean>() {
    var s_time: String? = null
    var e_time: String? = null
    var status: String? = null
    private var keyword: String? = null

    fun setKeyword(keyword: String?) {
        // Blank or whitespace-only input becomes null, so an empty search box sends no keyword.
        this.keyword = keyword?.takeIf { it.isNotBlank() }
    }

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            val list = repository.getDddzListM(s_time, e_time, status, keyword, page)
                .dataConvertWithLoadState(loadState, page)
            nowPage = page
            // A null result becomes an empty list before doSuccess.
            doSuccess(option, list ?: listOf())
        }
    }
}
