/*
 * Serves the refund detail screen and the assisted refund flow. The detail, the courier name and
 * the refundable goods each load into their own LiveData. Agree, confirm receipt and reject run
 * through refundAction, which posts notify_refund_refresh with the toast text, while refundApply
 * posts notify_user_refund_success instead.
 */
package com.jaldabex.module.ddgl.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.module.ddgl.api.DdglApi
import com.jaldabex.module.ddgl.bean.DdglRefundListItem
import com.jaldabex.module.ddgl.bean.DdglUserRefundBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog

/**
 * 售后详情与处理(同意、拒绝、确认收货)，以及代客申请售后
 */
class DdglRefundDetailViewModel(var repository: DdglApi) : BaseViewModelSl() {
    val refundInfoBeanM = MutableLiveData<DdglRefundListItem>()
    val expressNameM = MutableLiveData<String?>()
    val userRefundBeanM = MutableLiveData<DdglUserRefundBean>()

    fun getRefundInfo(refundId: Int) {
        launchWithDialog {
            repository.getRefundInfo(refundId).dataConvert()?.let { refundInfoBeanM.value = it }
        }
    }

    /**
     * 物流公司名：在物流公司列表里按 id 查
     */
    fun getExpressName(expressId: Int) {
        launchWithDialog {
            // Fetches the whole courier list to find one name. An unknown id or a null list posts
            // null.
            expressNameM.value = repository.getExpressList().dataConvert()
                ?.express_list?.firstOrNull { it.express_id == expressId }?.express_name
        }
    }

    /**
     * The call's result is ignored, and the event is posted once the call returns in the same
     * coroutine.
     */
    private fun refundAction(okMsg: String, call: suspend () -> Any?) = launchWithDialog {
        call()
        LiveEventBus.get("notify_refund_refresh", String::class.java).post(okMsg)
    }

    /**
     * refundId may be null and is passed on as it is, unlike refundReject, which takes a non-null
     * id.
     */
    fun agreeRefund(refundId: Int?) =
        refundAction("已同意申请") { repository.refundAgree(refundId).dataConvert() }

    fun confirmReceipt(refundId: Int?) =
        refundAction("已确认收货") { repository.refundExpressReceive(refundId).dataConvert() }

    fun refundReject(refundId: Int, reason: String) =
        refundAction("已拒绝退款") { repository.refundReject(refundId, reason).dataConvert() }

    fun getRefundGoodsList(orderId: Int) {
        launchWithDialog {
            repository.getRefundGoodsList(orderId).dataConvert()?.let { userRefundBeanM.value = it }
        }
    }

    /**
     * 代客申请售后，refundGoods 为所选商品和数量的 JSON
     */
    fun refundApply(orderId: Int, refundGoods: String, refundMoney: Double) {
        launchWithDialog {
            repository.refundApply(orderId, refundGoods, refundMoney).dataConvert()
            // Posted with an empty string after the apply request.
            LiveEventBus.get("notify_user_refund_success", String::class.java).post("")
        }
    }
}
