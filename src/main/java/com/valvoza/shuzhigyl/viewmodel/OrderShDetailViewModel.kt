/*
 * Loads one after-sale record by the after_sale_id fixed at construction, along with its log and
 * refund list. Each result goes into a LiveData that is created lazily. cancelSh cancels the
 * record under a dialog and then posts on both order_sh_refresh and order_refresh.
 */
package com.valvoza.shuzhigyl.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valvoza.shuzhigyl.bean.OrderJlItemBean
import com.valvoza.shuzhigyl.bean.ShFkBean
import com.valvoza.shuzhigyl.bean.ShGoodsDetail
import com.valvoza.shuzhigyl.main.api.Api
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 退货单详情，以及它的操作日志和退款记录
 */
class OrderShDetailViewModel(val after_sale_id: String?, val repository: Api) : BaseViewModelSl() {
    /**
     * by lazy creates each LiveData on first access, whether that access comes from the page or
     * from a load.
     */
    val shGoodsDetailM: MutableLiveData<ShGoodsDetail> by lazy { MutableLiveData<ShGoodsDetail>() }
    val orderJllistM: MutableLiveData<List<OrderJlItemBean>> by lazy { MutableLiveData<List<OrderJlItemBean>>() }
    val orderShFklistM: MutableLiveData<ShFkBean> by lazy { MutableLiveData<ShFkBean>() }

    fun getShDetail() {
        launchWithLoadState {
            repository.getShDetailM(after_sale_id).dataConvertWithLoadState(loadState)?.let {
                shGoodsDetailM.value = it
            }
        }
    }

    /**
     * 取消成功后通知退货单列表和详情刷新，订单也随之刷新
     */
    fun cancelSh() {
        launchWithDialog {
            repository.cancelShM(after_sale_id).dataConvertWithTs(showToastStrM, "已取消退货")
            LiveEventBus.get("order_sh_refresh", String::class.java).post(after_sale_id ?: "")
            // The after-sale id is posted on order_refresh as well.
            LiveEventBus.get("order_refresh", String::class.java).post(after_sale_id ?: "")
        }
    }

    /**
     * Takes an order_id from the caller, unlike the other loads, which use after_sale_id.
     */
    fun getShZcrzList(order_id: String) {
        launchWithLoadState {
            // A null result is posted as an empty list.
            orderJllistM.value = repository.getShJlListM(order_id).dataConvertWithLoadState(loadState) ?: emptyList()
        }
    }

    fun getShFkList() {
        launchWithLoadState {
            // Null results are skipped, so the previous refund data stays.
            repository.getShFkListM(after_sale_id).dataConvertWithLoadState(loadState)?.let {
                orderShFklistM.value = it
            }
        }
    }
}
