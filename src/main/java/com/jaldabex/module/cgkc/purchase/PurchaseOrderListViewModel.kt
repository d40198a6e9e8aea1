/*
 * Loads pages of purchase or refund orders for one status tab, filtered by what searchCriteria
 * holds. The fragment assigns searchCriteria and then refreshes. getDataList maps the criteria to
 * request parameters and hands the converted page to doSuccess.
 */
package com.jaldabex.module.cgkc.purchase

import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.PurchaseOrderItemBean
import com.jaldabex.module.cgkc.bean.PurchaseOrderListBean
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launch
import tools.shenle.slbaseandroid.tool.TimeUtil

/**
 * createOrderType and status come from the fragment's Koin parameters, and a status of -1 or null
 * sends no status filter.
 */
class PurchaseOrderListViewModel(
    var createOrderType: CreateOrderType,
    var status: Int?,
    var purchaseApi: PurchaseApi
) : BaseRefreshViewModelSl<PurchaseOrderItemBean>() {

    /**
     * Until the fragment assigns new criteria, requests carry no supplier, date, pay-status or
     * order-number filter.
     */
    var searchCriteria =
        SearchCriteriaInfo(createOrderType, null, null, null, null, null)

    /**
     * A fixed page size of 20 is sent, and the converted data, or null when the call returns
     * nothing, goes to doSuccess with the given option.
     */
    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launch {
            when (createOrderType) {
                // Dates are parsed as yyyy-MM-dd into milliseconds and divided by 1000 to send
                // seconds, so 1,700,000,000,000 ms becomes 1,700,000,000. A null or empty date or
                // order number is sent as null.
                CreateOrderType.Purchase ->
                    purchaseApi.purchaseOrderList(
                        page,
                        20,
                        searchCriteria.supplierItemBean?.supplier_id,
                        if (searchCriteria.startTime.isNullOrEmpty().not())
                            TimeUtil.getStringToDate(
                                searchCriteria.startTime,
                                "yyyy-MM-dd"
                            ) / 1000
                        else null,
                        if (searchCriteria.endTime.isNullOrEmpty().not())
                            TimeUtil.getStringToDate(
                                searchCriteria.endTime,
                                "yyyy-MM-dd"
                            ) / 1000
                        else null,
                        searchCriteria.payStatus,
                        if (status != -1) status else null,
                        if (searchCriteria.orderSn.isNullOrEmpty()) null else searchCriteria.orderSn
                    )
                        ?.dataConvert<PurchaseOrderListBean>()
                        .also { doSuccess(option, it?.data) }
                // Refund orders use the same parameter mapping on a different endpoint, and any
                // other order type sends no request.
                CreateOrderType.Refund ->
                    purchaseApi.refundOrderList(
                        page,
                        20,
                        searchCriteria.supplierItemBean?.supplier_id,
                        if (searchCriteria.startTime.isNullOrEmpty().not())
                            TimeUtil.getStringToDate(
                                searchCriteria.startTime,
                                "yyyy-MM-dd"
                            ) / 1000
                        else null,
                        if (searchCriteria.endTime.isNullOrEmpty().not())
                            TimeUtil.getStringToDate(
                                searchCriteria.endTime,
                                "yyyy-MM-dd"
                            ) / 1000
                        else null,
                        searchCriteria.payStatus,
                        if (status != -1) status else null,
                        if (searchCriteria.orderSn.isNullOrEmpty()) null else searchCriteria.orderSn
                    )
                        ?.dataConvert<PurchaseOrderListBean>()
                        .also { doSuccess(option, it?.data) }
                else -> {}
            }
        }
    }
}
