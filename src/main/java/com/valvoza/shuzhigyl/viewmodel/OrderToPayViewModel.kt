/*
 * Backs the order payment flow. getOrderDetail loads the order, pay sends every payment field in
 * one request and posts the reply to payBeanM as PayViewModel requires, and getPayResult loads the
 * outcome. The var fields hold the page's choices between steps, but none of the methods here read
 * them. pay takes its values only as parameters.
 */
package com.valvoza.shuzhigyl.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.library.base.viewmodel.BaseUpLoadViewModel
import com.valvoza.shuzhigyl.bean.AccountNumberBean
import com.valvoza.shuzhigyl.bean.OrderDetailBean
import com.valvoza.shuzhigyl.bean.PayBean
import com.valvoza.shuzhigyl.bean.PayResultBean
import com.valvoza.shuzhigyl.main.api.Api
import com.valvoza.shuzhigyl.main.utils.PayViewModel
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 订单付款和支付结果
 */
class OrderToPayViewModel(val repository: Api) : BaseUpLoadViewModel(repository), PayViewModel {
    val beanM = MutableLiveData<OrderDetailBean>()
    override val payBeanM = MutableLiveData<PayBean>()
    val payResultBeanM = MutableLiveData<PayResultBean>()

    /**
     * Not read here, because each method takes its order id as a parameter.
     */
    var order_id: String? = null
    var pay_id: String? = null

    /**
     * 使用的余额和退款，null 为不使用；needPay 为还需用其他方式支付的金额
     */
    var balance_money: Double? = null
    var refund_money: Double? = null
    /**
     * No method here sets or reads it.
     */
    var needPay: Double? = null

    /**
     * 线下支付的收款账号、付款时间和付款凭证
     */
    var bank_info: AccountNumberBean? = null
    var pay_time: String? = null
    var attachment: String? = null
    var remarks: String? = null

    fun getOrderDetail(order_id: String) {
        launchWithLoadState {
            repository.getOrderDetailM(order_id).dataConvertWithLoadState(loadState)?.let {
                beanM.value = it
            }
        }
    }

    /**
     * The arguments go to payOrderM in the same order. The bank fields arrive as three separate
     * strings, and bank_info is not read.
     */
    fun pay(
        order_id: String?,
        pay_id: String?,
        balance_money: Double?,
        refund_money: Double?,
        pay_time: String?,
        attachment: String?,
        bank_account: String?,
        bank_name: String?,
        bank_num: String?,
        remarks: String?
    ) {
        launchWithDialog {
            repository.payOrderM(
                order_id, pay_id, balance_money, refund_money, pay_time, attachment,
                bank_account, bank_name, bank_num, remarks
            ).dataConvert()?.let {
                // Only a non-null result is posted to payBeanM.
                payBeanM.value = it
            }
        }
    }

    fun getPayResult(order_id: String?) {
        launchWithLoadState {
            // Null results are skipped, so the previous result stays.
            repository.getPayResultM(order_id).dataConvertWithLoadState(loadState)?.let {
                payResultBeanM.value = it
            }
        }
    }
}
