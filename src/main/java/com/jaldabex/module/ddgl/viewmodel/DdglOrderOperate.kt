/*
 * Holds the order actions that the list and detail view models share, written as extensions on
 * BaseViewModelSl and each launched under that view model's dialog. Changing actions call
 * orderAction, which runs the request, converts the result, then posts the toast text on
 * notify_order_item_refresh. The two code checks write into a LiveData that the caller owns.
 */
package com.jaldabex.module.ddgl.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.repository.domain.ResponseBean
import com.jaldabex.module.ddgl.api.DdglApi
import com.jaldabex.module.ddgl.bean.DdglOrderGoodsPriceItem
import com.jaldabex.module.ddgl.bean.DdglOrderHXCheckBean
import com.jaldabex.module.ddgl.bean.DdglOrderPackCheckBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.tool.GsonUtils

/**
 * 订单列表和订单详情共用的订单操作；成功后发 notify_order_item_refresh(内容为提示文字)
 */
internal fun BaseViewModelSl.orderAction(okMsg: String, call: suspend () -> ResponseBean<Any>) {
    launchWithDialog {
        // The converted data is discarded; this line only has to return for the event below to be
        // posted.
        call().dataConvert()
        LiveEventBus.get("notify_order_item_refresh", String::class.java).post(okMsg)
    }
}

internal fun BaseViewModelSl.updateOrderPrice(
    repository: DdglApi, orderId: Int, shippingFee: Double, list: List<DdglOrderGoodsPriceItem>
) = orderAction("改价成功") { repository.orderPriceUpdate(orderId, shippingFee, GsonUtils.toJson(list)) }

/**
 * 核销码校验，查不到订单(接口报错)时结果为 null
 */
internal fun BaseViewModelSl.checkOrderCode(repository: DdglApi, code: Int, result: MutableLiveData<DdglOrderHXCheckBean?>) {
    // The error handler posts null, so an earlier match is cleared when the code is not found.
    launchWithDialog({ _, _ -> result.value = null }) {
        result.value = repository.checkOrderCode(code).dataConvert()
    }
}

/**
 * 收货码校验，查不到订单(接口报错)时结果为 null
 */
internal fun BaseViewModelSl.checkOrderPackCode(
    repository: DdglApi, orderId: Int, code: String, result: MutableLiveData<DdglOrderPackCheckBean?>
) {
    launchWithDialog({ _, _ -> result.value = null }) {
        result.value = repository.checkOrderPackCode(orderId, code).dataConvert()
    }
}
