/*
 * Holds the order form as mutable fields that the page fills in, and sends them in two requests.
 * checkOutEdit recalculates the checkout from the cart, address, coupons and type, then posts it
 * to checkOutM. submitOrder sends the full form and posts the payment result to orderToPayBeanM.
 * Both read the fields when their coroutine runs, so the fields must be set before the call.
 * checkOutEdit sends the type field, while submitOrder takes the invoice type and data from
 * invoiceDataLoc.
 */
package com.valvoza.shuzhigyl.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.library.base.viewmodel.BaseUpLoadViewModel
import com.valvoza.shuzhigyl.bean.AccountNumberBean
import com.valvoza.shuzhigyl.bean.AddressBean
import com.valvoza.shuzhigyl.bean.ConfirmGoods
import com.valvoza.shuzhigyl.bean.ConfirmOrder
import com.valvoza.shuzhigyl.bean.InvoiceData
import com.valvoza.shuzhigyl.bean.OrderToPayBean
import com.valvoza.shuzhigyl.main.api.Api
import com.valvoza.shuzhigyl.main.fragment.HomeCartFragment
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState
import tools.shenle.slbaseandroid.tool.GsonUtils

/**
 * 确认订单：结算信息、发票、优惠券、附件，提交订单
 */
class ConfirmOrderViewModel(val repository: Api) : BaseUpLoadViewModel(repository) {
    val checkOutM = MutableLiveData<ConfirmOrder>()
    val orderToPayBeanM = MutableLiveData<OrderToPayBean>()
    /**
     * Filled by loadOrderAccountNumberList under launchWithLoadState.
     */
    val orderAccountNumberList = MutableLiveData<List<AccountNumberBean>>()

    /**
     * 下单的采购车 id(json 数组)
     */
    var cart_id: String? = null
    var address: AddressBean? = null
    var address_id: String? = null
    var coupon_id: String? = null
    var user_coupon_id: String? = null

    /**
     * 本页选择的发票及其类型
     */
    var invoiceDataLoc: InvoiceData? = null
    var type: String? = null
    var remarks: String? = null
    var attachment: String? = null
    var arrival_time: String? = null
    /**
     * Read by submitOrder to collect per-item remarks.
     */
    var goods_list: List<ConfirmGoods>? = null

    /**
     * 按当前的地址、发票类型和优惠券重新结算
     */
    fun checkOutEdit() {
        launchWithDialog {
            // A null conversion leaves checkOutM holding the previous checkout.
            repository.checkOutEditM(cart_id, address_id, coupon_id, user_coupon_id, type)
                .dataConvert()?.let {
                    checkOutM.value = it
                }
        }
    }

    fun submitOrder() {
        launchWithDialog {
            // 只提交填写了备注的商品
            val goodsRemarks = goods_list?.filter { !it.remarks.isNullOrBlank() }
                ?.map { mapOf("cart_id" to it.cart_id, "remarks" to it.remarks) }
            repository.submitOrderM(
                cart_id,
                address_id,
                coupon_id,
                user_coupon_id,
                invoiceDataLoc?.type,
                invoiceDataLoc?.bean?.let { GsonUtils.toJson(it) },
                remarks,
                arrival_time,
                attachment,
                if (goodsRemarks.isNullOrEmpty()) null else GsonUtils.toJson(goodsRemarks)
            ).dataConvert()?.let {
                // Set only when the submit converts to a non-null result, before the payment
                // result is posted.
                HomeCartFragment.needRefresh = true
                orderToPayBeanM.value = it
            }
        }
    }

    fun loadOrderAccountNumberList() {
        launchWithLoadState {
            repository.getOrderAccountNumberListM().dataConvertWithLoadState(loadState)?.let {
                orderAccountNumberList.value = it
            }
        }
    }
}
