/*
 * Holds one search condition shared by the order-in status pages. It starts as an InOrder
 * condition with its other four fields null, and resets to that same condition.
 */
package com.jaldabex.module.cgkc.stock

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cgkc.purchase.CgkcOrderCreateType
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl

/**
 * 订单入库页：各状态列表共用的查询条件
 */
class CgkcInOrderOrderViewModel : BaseViewModelSl() {

    /**
     * updateSearchCriteria and resetSearchCriteria each post a whole object rather than editing
     * the current one.
     */
    var searchCriteria = MutableLiveData(
        CgkcOrderSearchInfo(CgkcOrderCreateType.InOrder, null, null, null, null)
    )

    fun updateSearchCriteria(info: CgkcOrderSearchInfo) {
        searchCriteria.value = info
    }

    fun resetSearchCriteria() {
        searchCriteria.value = CgkcOrderSearchInfo(CgkcOrderCreateType.InOrder, null, null, null, null)
    }
}
