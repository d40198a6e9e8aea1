/*
 * Loads refund orders in three ways: paged by status for the refund list, all refunds of one
 * order, and a keyword search. The last two fill refundListBeanM with a single request of
 * maxPageSize instead of paging.
 */
package com.jaldabex.module.ddgl.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.ddgl.api.DdglApi
import com.jaldabex.module.ddgl.bean.DdglRefundListBean
import com.jaldabex.module.ddgl.bean.DdglRefundListItem
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithLoadState
import tools.shenle.slbaseandroid.http.LoadState

/**
 * 售后单列表，type 为售后状态；也用于某订单的售后单和代客售后的搜索
 */
class DdglRefundListViewModel(var type: Int?, var repository: DdglApi) :
    BaseRefreshViewModelSl<DdglRefundListItem>() {
    val refundListBeanM = MutableLiveData<DdglRefundListBean?>()

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            val bean = repository.getRefundList(status = type, page = page, size = maxPageSize).dataConvert()
            val list = bean?.order_list ?: emptyList()
            // Only page 1 or lower with no rows shows Empty; an empty later page is still Success.
            loadState.value = if (list.isEmpty() && page < 2)
                LoadState.Empty()
            else LoadState.Success()
            doSuccess(option, list)
        }
    }

    fun getRefundListByOrder(orderId: Int) {
        launchWithLoadState {
            // Only order_id and size are passed; the status and keyword filters are left out.
            refundListBeanM.value = repository.getRefundList(order_id = orderId, size = maxPageSize).dataConvert()
        }
    }

    /**
     * 代客售后：按订单号 / 收货人搜索，keyword 为空时列出全部
     */
    fun getDkRefundList(keyword: String? = null) {
        launchWithLoadState {
            // A blank keyword becomes null, so a search for "  " behaves like a search with no
            // keyword.
            refundListBeanM.value = repository.getRefundList(
                keyword = keyword?.takeIf { it.isNotBlank() }, size = maxPageSize
            ).dataConvert()
        }
    }
}
