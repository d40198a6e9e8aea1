/*
 * Loads one page of Coupon items for the given type from the Api repository and hands the result
 * to the base refresh class.
 */
package com.valvoza.shuzhigyl.viewmodel

import com.valvoza.shuzhigyl.bean.Coupon
import com.valvoza.shuzhigyl.main.api.Api
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

class MyYhqListViewModel (var type : String?, var repository: Api) :
    BaseRefreshViewModelSl<Coupon>() {
    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            val listX = repository.getMyYhqListM(type, page)?.dataConvertWithLoadState<Coupon>(loadState, page)
            // listX is null when the response is null, and doSuccess receives it unchanged.
            doSuccess(option,listX)
        }
    }
}
