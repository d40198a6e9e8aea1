/*
 * Lists the entries of one account and can delete that account. The bank_num, start_time, end_time
 * and type filters go with each page request to getMyzhDetailM. onDel deletes by the id of bean,
 * posts an empty string on NOTIFY_CWTJ_MYZH_LIST and then sets isCloseActivity.
 */
package com.jaldabex.module.cwtj.viewmodel

import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.module.cwtj.CwtjApi
import com.jaldabex.module.cwtj.CwtjConfig
import com.jaldabex.module.cwtj.bean.CwtjMyZhDetailItemBean
import com.jaldabex.module.cwtj.bean.CwtjMyZhItemBean
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 账户明细：bean 为打开的账户；type 1 支出 2 收入，为空是全部；时间为毫秒时间戳
 */
class CwtjMyzhDetailViewModel(val bean: CwtjMyZhItemBean?, val repository: CwtjApi) :
    BaseRefreshViewModelSl<CwtjMyZhDetailItemBean>() {
    /**
     * Starts null and is not taken from bean here, so the first load sends null unless the caller
     * sets it first.
     */
    var bank_num: String? = null
    var start_time: Long? = null
    var end_time: Long? = null
    var type: String? = null

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            val list = repository.getMyzhDetailM(bank_num, start_time, end_time, type, page = page)
                .dataConvertWithLoadState(loadState, page)
            nowPage = page
            doSuccess(option, list ?: listOf())
        }
    }

    fun onDel() {
        launchWithDialog {
            repository.delMyzhM(bean?.id).dataConvertWithTs(showToastStrM)
            LiveEventBus.get(CwtjConfig.NOTIFY_CWTJ_MYZH_LIST, String::class.java).post("")
            isCloseActivity.value = true
        }
    }
}
