/*
 * Pages through the Zjzh rows using five filters. Each response carries both the summary fields
 * and a page of rows. getDataList therefore stores the whole bean in infoM and hands its data rows
 * to doSuccess.
 */
package com.jaldabex.module.cwtj.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cwtj.CwtjApi
import com.jaldabex.module.cwtj.bean.CwtjZjzhAllBean
import com.jaldabex.module.cwtj.bean.CwtjZjzhItemBean
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 资金账户明细；pay_name 为空是全部账户
 */
class CwtjZjzhListViewModel(val repository: CwtjApi) : BaseRefreshViewModelSl<CwtjZjzhItemBean>() {
    var s_time: String? = null
    var e_time: String? = null
    var type_name: String? = null
    var status: String? = null
    var pay_name: String? = null
    val infoM = MutableLiveData<CwtjZjzhAllBean>()

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            val bean = repository.getZjmxListM(s_time, e_time, type_name, status, pay_name, page)
                .dataConvertWithLoadState(loadState, page)
            // Every non-null page overwrites infoM, so the summary fields follow the latest
            // request.
            bean?.let { infoM.value = it }
            nowPage = page
            doSuccess(option, bean?.data ?: listOf())
        }
    }
}
