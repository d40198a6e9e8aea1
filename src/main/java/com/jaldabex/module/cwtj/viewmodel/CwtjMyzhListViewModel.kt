/*
 * Loads the account list in one request and creates new accounts. getDataList ignores option and
 * always passes OPTION_ONLY_ONE, and getMyzhListM receives no page. createZh posts on
 * NOTIFY_CWTJ_MYZH_LIST after the create call and then sets isCloseActivity.
 */
package com.jaldabex.module.cwtj.viewmodel

import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.module.cwtj.CwtjApi
import com.jaldabex.module.cwtj.CwtjConfig
import com.jaldabex.module.cwtj.bean.CwtjMyZhItemBean
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 我的账户列表与新建账户；select 为 true 时点击账户即选中返回
 */
class CwtjMyzhListViewModel(val repository: CwtjApi) : BaseRefreshViewModelSl<CwtjMyZhItemBean>() {
    var select: Boolean = false

    fun isSelect() = select

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            val list = repository.getMyzhListM().dataConvertWithLoadState(loadState, page)
            // nowPage still follows the requested page, although the request itself takes no page.
            nowPage = page
            doSuccess(OPTION_ONLY_ONE, list ?: listOf())
        }
    }

    fun createZh(company_name: String?, bank_account: String?, bank_num: String?) {
        launchWithDialog {
            repository.createMyzhM(company_name, bank_account, bank_num).dataConvertWithTs(showToastStrM)
            LiveEventBus.get(CwtjConfig.NOTIFY_CWTJ_MYZH_LIST, String::class.java).post("")
            isCloseActivity.value = true
        }
    }
}
