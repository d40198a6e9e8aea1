/*
 * checkDetail loads one order-in detail from PurchaseApi by order id and publishes it in detail
 * for the page to observe.
 */
package com.jaldabex.module.cgkc.stock

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.CgkcInOrderDetailBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launch

/**
 * 订单详情（订单入库）
 */
class CgkcInOrderDetailViewModel(var purchaseApi: PurchaseApi) : BaseViewModelSl() {

    val detail = MutableLiveData<CgkcInOrderDetailBean>()

    fun checkDetail(orderId: Int) {
        launch {
            // A null converted result leaves detail unchanged, so the page keeps its previous
            // value.
            purchaseApi.inOrderDetail(orderId).dataConvert()?.let {
                detail.value = it
            }
        }
    }
}
