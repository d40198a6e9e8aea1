/*
 * Holds the order being edited, plus the money and date the user enters, and sends them through
 * one of two update calls. The order's id and remarks come from detail unchanged. money and time
 * stay null until the page sets them, and a null is sent as null.
 */
package com.jaldabex.module.cgkc.purchase

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.PurchaseOrderDetailBean
import java.util.Date
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.tool.TimeUtil

/**
 * Edits the amount and date of a purchase order (order_amount, purchase_time) or refund order
 * (collections_money, return_time), starting from the detail passed in.
 */
class CgkcPurchaseOrderUpdateViewModel(var purchaseApi: PurchaseApi) : BaseViewModelSl() {

    /**
     * Set through updateOriginData before an update. The id and remarks read from it are sent
     * back.
     */
    val detail = MutableLiveData<PurchaseOrderDetailBean?>()

    /** yyyy-MM-dd */
    val time = MutableLiveData<String?>()

    val money = MutableLiveData<String?>()

    fun updateOriginData(detailBean: PurchaseOrderDetailBean?) {
        detail.value = detailBean
    }

    fun updateTime(value: String?) {
        time.value = value
    }

    fun updateTime(date: Date) {
        // This writes the same pattern that timeSeconds parses.
        time.value = TimeUtil.dateToString(date, "yyyy-MM-dd")
    }

    fun updateMoney(value: String?) {
        money.value = value
    }

    /**
     * A null or empty time sends null. It is not replaced by the current time. Otherwise
     * milliseconds are divided by 1000, so 1,700,000,000,000 becomes 1,700,000,000.
     */
    private fun timeSeconds(): Int? =
        time.value?.takeIf { it.isNotEmpty() }?.let { (TimeUtil.getStringToDate(it, "yyyy-MM-dd") / 1000).toInt() }

    fun purchaseOrderUpdate(callback: () -> Unit) {
        launchWithDialog {
            purchaseApi.purchaseOrderUpdate(detail.value?.id, money.value, timeSeconds(), detail.value?.remarks).dataConvert()
            // The callback runs only after dataConvert returns without throwing.
            callback.invoke()
        }
    }

    fun refundOrderUpdate(callback: () -> Unit) {
        launchWithDialog {
            // This sends the same fields as purchaseOrderUpdate, but to the refund endpoint.
            purchaseApi.refundOrderUpdate(detail.value?.id, money.value, timeSeconds(), detail.value?.remarks).dataConvert()
            callback.invoke()
        }
    }
}
