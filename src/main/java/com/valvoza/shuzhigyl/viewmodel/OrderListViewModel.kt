/*
 * Pages the orders for one status tab through the refresh base class. getDataList chooses the
 * request's filters from listState and passes the page to doSuccess with the option it was given.
 * Callers set listState and the fields it reads before a refresh, and those fields stay set until
 * they are changed. Cancelling an order works as in the detail screen and posts order_refresh.
 */
package com.valvoza.shuzhigyl.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.library.base.bean.Attr
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valvoza.shuzhigyl.bean.OrderListItem
import com.valvoza.shuzhigyl.inteface.AddCartInterface
import com.valvoza.shuzhigyl.main.api.Api
import kotlinx.coroutines.Job
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 订单列表，type 为订单状态(空为全部)；再来一单走加入采购车
 */
class OrderListViewModel(var type: String?, override val repository: Api) :
    BaseRefreshViewModelSl<OrderListItem>(), AddCartInterface {

    /**
     * 0 按状态列出，1 按 searchStr 搜索，2 按筛选条件
     */
    var listState = 0
    /**
     * Read only when listState is 1.
     */
    var searchStr: String? = null
    /**
     * This and the next three fields are read only when listState is 2.
     */
    var s_time: String? = null
    var e_time: String? = null
    var order_form: String? = null
    var pay_status: String? = null

    override val addCartInfoListM = MutableLiveData<List<Attr>>()
    override val changeCartNumM = MutableLiveData<Int>()
    override val addCartSuccessM = MutableLiveData<Boolean>()
    override var addCartInfoJob: Job? = null

    /**
     * key is not read. The page size is the base class's maxPageSize.
     */
    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            val response = when (listState) {
                1 -> repository.getOrderListM(page, maxPageSize, type, keywords = searchStr)
                2 -> repository.getOrderListM(
                    page, maxPageSize, type,
                    s_time = s_time?.takeIf { it.isNotBlank() },
                    e_time = e_time?.takeIf { it.isNotBlank() },
                    order_form = order_form,
                    pay_status = pay_status
                )
                else -> repository.getOrderListM(page, maxPageSize, type)
            }
            val list = response.dataConvertWithLoadState(loadState, page)
            // A null list becomes an empty one, so doSuccess always receives a list.
            doSuccess(option, list ?: emptyList())
        }
    }

    /**
     * 取消订单；没填原因时返回提示，弹窗不关
     */
    fun cancelOrder(order_id: String?, reason: String): String? {
        // A blank reason returns the prompt text and sends nothing. A null return means the
        // request was started.
        if (reason.isBlank()) {
            return "请填写取消原因"
        }
        launchWithDialog {
            repository.cancelOrderM(order_id, reason).dataConvertWithTs(showToastStrM, "订单已取消")
            LiveEventBus.get("order_refresh", String::class.java).post(order_id ?: "")
        }
        return null
    }
}
