/*
 * Serves a paged message list for the type given at construction. Each getDataList call fetches
 * one page for that type, lets dataConvertWithLoadState see the page number, and hands the list to
 * doSuccess with the option it was called with.
 */
package com.valvoza.shuzhigyl.viewmodel

import com.valvoza.shuzhigyl.bean.AppMsgItemBean
import com.valvoza.shuzhigyl.main.api.Api
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 消息列表，type 为 AppMsgListFragment.TYPE_YWXX / TYPE_XTGG
 */
class AppMsgListViewModel(var type: String?, var repository: Api) :
    BaseRefreshViewModelSl<AppMsgItemBean>() {
    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            // type is read at request time, so changing the var affects the next page loaded.
            val list = repository.getAppMsgListM(type, page).dataConvertWithLoadState<AppMsgItemBean>(loadState, page)
            doSuccess(option, list)
        }
    }
}
