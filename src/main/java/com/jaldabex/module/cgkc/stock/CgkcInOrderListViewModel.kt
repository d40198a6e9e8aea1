/*
 * Pages through the order-in list for BaseRefreshViewModelSl. Each getDataList call reads status
 * and searchCriteria at that moment and hands the page to doSuccess with the given option.
 */
package com.jaldabex.module.cgkc.stock

import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.CgkcInOrderListBean
import com.jaldabex.module.cgkc.bean.CgkcInOrderListItemBean
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launch

/**
 * 订单入库列表，status 为 -1 时不按入库状态筛选
 */
class CgkcInOrderListViewModel(
    var status: Int?,
    var purchaseApi: PurchaseApi
) : BaseRefreshViewModelSl<CgkcInOrderListItemBean>() {

    /**
     * Assign this before triggering a refresh. It is read on each getDataList call and is not
     * observed.
     */
    var searchCriteria: CgkcOrderSearchInfo? = null

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launch {
            // A negative status such as -1 and an empty order number are both sent as null, so
            // they apply no filter.
            val data = purchaseApi.inOrderList(
                status?.takeIf { it >= 0 },
                searchCriteria?.orderSn?.takeIf { it.isNotEmpty() },
                searchCriteria?.startTime,
                searchCriteria?.endTime,
                page
            ).dataConvert<CgkcInOrderListBean>()
            // If conversion yields nothing, null data is passed to doSuccess.
            doSuccess(option, data?.data)
        }
    }
}
