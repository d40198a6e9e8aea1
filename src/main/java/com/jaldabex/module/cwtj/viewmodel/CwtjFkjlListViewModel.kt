/*
 * Loads a summary into zjInfoM and a paged list, with both filtered by the same start_time and
 * end_time. getZjInfo fetches the summary, sets refreshM to false and then calls onRefresh.
 * getDataList fetches one page and passes its data rows, or an empty list, to doSuccess.
 */
package com.jaldabex.module.cwtj.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cwtj.CwtjApi
import com.jaldabex.module.cwtj.bean.CwtjFkjlItemBean
import com.jaldabex.module.cwtj.bean.CwtjFkjlZjBean
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 财务首页：收益汇总与按日的收益记录；时间为毫秒时间戳，为空不筛选
 */
class CwtjFkjlListViewModel(val repository: CwtjApi) : BaseRefreshViewModelSl<CwtjFkjlItemBean>() {
    var start_time: Long? = null
    var end_time: Long? = null
    val zjInfoM = MutableLiveData<CwtjFkjlZjBean>()

    /** 汇总，并按当前时间段重载列表 */
    fun getZjInfo() {
        launchWithLoadState {
            repository.getYjsyZjM(start_time, end_time).dataConvertWithLoadState(loadState)
                ?.let { zjInfoM.value = it }
            // Reached after the summary call returns, even when its result is null.
            refreshM.value = false
            onRefresh()
        }
    }

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            val bean = repository.getYjsyListM(start_time, end_time, page).dataConvertWithLoadState(loadState, page)
            nowPage = page
            doSuccess(option, bean?.data ?: listOf())
        }
    }
}
