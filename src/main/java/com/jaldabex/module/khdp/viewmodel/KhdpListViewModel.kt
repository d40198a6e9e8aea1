/*
 * Pages the shop's customers with a keyword, six date bounds and a membership filter, each sent as
 * an empty string when null. The requested page is stored in nowPage before doSuccess gets the
 * page's data. The filter fields are set from outside between loads, and the next getDataList
 * picks them up.
 */
package com.jaldabex.module.khdp.viewmodel

import com.jaldabex.module.khdp.CustomerApi
import com.jaldabex.module.khdp.bean.KuglUserItemBean
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 店铺客户列表：搜索关键字与筛选条件，为空的传空串
 */
class KhdpListViewModel(val repository: CustomerApi) : BaseRefreshViewModelSl<KuglUserItemBean>() {
    var keyword: String? = null

    /** 筛选页选中的条件（KhgSelectUserBean 的 json），再次打开筛选页时带回 */
    var selecttimestr: String? = null
    /**
     * Each bound is sent on its own, so one end of a range may be set while its partner goes out
     * as "".
     */
    var last_cost_time_start: String? = null
    var last_cost_time_end: String? = null
    var create_time_start: String? = null
    var create_time_end: String? = null
    var membership_time_start: String? = null
    var membership_time_end: String? = null
    /**
     * Passed last to the request as the membership filter, "" when unset.
     */
    var _membership: String? = null

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            val bean = repository.getKuglUsersM(
                page,
                maxPageSize,
                keyword ?: "",
                last_cost_time_start ?: "",
                last_cost_time_end ?: "",
                create_time_start ?: "",
                create_time_end ?: "",
                membership_time_start ?: "",
                membership_time_end ?: "",
                _membership ?: ""
            ).dataConvertWithLoadState(loadState, page)
            // Set before doSuccess even when the reply is null.
            nowPage = page
            doSuccess(option, bean?.data ?: listOf())
        }
    }
}
