/*
 * Collects the fields of one payment or collection and posts them to one of two endpoints with the
 * same argument order. time starts at the current minute.
 */
package com.jaldabex.module.cgkc.purchase

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cgkc.api.PurchaseApi
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.tool.TimeUtil

/**
 * A payment of a purchase order or a collection of a refund order: amount, time
 * ("yyyy-MM-dd HH:mm"), bank account and remark.
 */
class PurchaseOrderPayViewModel(var purchaseApi: PurchaseApi) : BaseViewModelSl() {

    /**
     * The page may change this value. timeSeconds reads it when the request runs.
     */
    val time = MutableLiveData<String?>(TimeUtil.get(java.util.Date(), "yyyy-MM-dd HH:mm"))

    val realMoney = MutableLiveData<String>()

    var remark: String? = null

    /**
     * bank_account and bank_num are sent as they are, including null.
     */
    var bank_account: String? = null

    var bank_num: String? = null

    fun updateRealMoney(money: String) {
        realMoney.value = money
    }

    /**
     * An empty time gives null. Otherwise it gives seconds as a string, so 1,700,000,000,000 ms
     * becomes "1700000000".
     */
    private fun timeSeconds(): String? =
        time.value?.takeIf { it.isNotEmpty() }?.let { (TimeUtil.getStringToDate(it, "yyyy-MM-dd HH:mm") / 1000).toString() }

    fun paymentOrderAdd(orderId: Int, callback: () -> Unit) {
        launchWithDialog {
            purchaseApi.paymentOrderAdd(orderId, bank_account, bank_num, realMoney.value, remark, timeSeconds())
                .dataConvert()
            // The callback runs only after dataConvert returns without throwing.
            callback.invoke()
        }
    }

    fun returnPaymentOrderAdd(orderId: Int, callback: () -> Unit) {
        launchWithDialog {
            // This sends the same fields as paymentOrderAdd, but to the refund collection
            // endpoint.
            purchaseApi.returnPaymentOrderAdd(orderId, bank_account, bank_num, realMoney.value, remark, timeSeconds())
                .dataConvert()
            callback.invoke()
        }
    }
}
