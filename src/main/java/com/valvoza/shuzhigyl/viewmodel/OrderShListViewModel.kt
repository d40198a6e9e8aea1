/*
 * Pages after-sale records through the refresh base class. Every page request sends the tab's two
 * filters, and adds order_sn or searchStr only in the matching listState.
 */
package com.valvoza.shuzhigyl.viewmodel

import com.valvoza.shuzhigyl.bean.ShThItem
import com.valvoza.shuzhigyl.main.api.Api
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 退货单列表：after_sales_status、pay_status 为所在标签页的筛选条件，为 null 时不筛选
 */
class OrderShListViewModel(
    var after_sales_status: String?,
    var pay_status: String?,
    var repository: Api
) : BaseRefreshViewModelSl<ShThItem>() {
    /**
     * 0 普通列表，1 按 searchStr 搜索，2 只看 order_sn 订单的退货单
     */
    var listState = 0
    var searchStr = ""
    var order_sn: String? = null

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            // For example, with listState 1 and searchStr "abc", order_sn goes as null and "abc"
            // is sent. In state 0 both are null.
            val list = repository.getShListM(
                page,
                maxPageSize,
                after_sales_status,
                pay_status,
                if (listState == 2) order_sn else null,
                if (listState == 1) searchStr else null
            ).dataConvertWithLoadState(loadState, page)
            // A null list becomes empty before it reaches doSuccess.
            doSuccess(option, list ?: emptyList())
        }
    }
}
