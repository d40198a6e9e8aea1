/*
 * Keeps the coupon form and either creates a coupon or edits an existing one. getYhqInfo publishes
 * the detail on yhqDetailM. It also copies goods_sku_id and derives isAllGoods from it, so both
 * stay in step with the loaded coupon. saveYhq creates when coupon_id is null or empty and edits
 * otherwise. After the request returns, it posts notify_dealer_yhq and sets isCloseActivity.
 */
package com.jaldabex.module.dealer.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.dealer.api.DealerApi
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valvoza.shuzhigyl.bean.DealerGoods
import com.valvoza.shuzhigyl.bean.DealerYhqDetailBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 创建、编辑、预览优惠券：时间为毫秒，type 为券类型（membership 会员权益券），status 为全部商品时的商品范围
 */
class DealerCreateYhqViewModel(val repository: DealerApi) : BaseViewModelSl() {
    var coupon_id: String? = null
    var coupon_name: String? = null
    var money: String? = null
    var order_money: String? = null
    var status: String? = null
    var goods_sku_id: String? = null
    var is_show: String? = null
    var type: String? = null
    var grant_amount: String? = null
    var restrict_number: String? = null
    var effective_days: String? = null
    var use_start_time: Long? = null
    var use_end_time: Long? = null
    var grant_start_time: Long? = null
    var grant_end_time: Long? = null
    var isAllGoods: Boolean = true
    val goodsList = ArrayList<DealerGoods>()

    val yhqDetailM = MutableLiveData<DealerYhqDetailBean>()

    fun getYhqInfo() {
        // Without an id there is nothing to load. The form starts empty and isAllGoods keeps its
        // default of true.
        val id = coupon_id ?: return
        launchWithLoadState {
            repository.getDealerYhqDetailM(id).dataConvertWithLoadState(loadState)?.let {
                // 没有 goods_sku_id 时为全部商品，预览和选择商品按它来
                isAllGoods = it.goods_sku_id.isNullOrBlank()
                goods_sku_id = it.goods_sku_id
                yhqDetailM.value = it
            }
        }
    }

    fun saveYhq() {
        launchWithDialog {
            val id = coupon_id
            if (id.isNullOrEmpty()) {
                // is_show defaults to "1" and grant_amount to "0". The four times are passed as
                // nullable Longs without defaults.
                repository.saveYhqM(
                    coupon_name ?: "", grant_start_time, grant_end_time, use_start_time, use_end_time,
                    is_show ?: "1", grant_amount ?: "0", restrict_number ?: "", money ?: "", order_money ?: "",
                    effective_days ?: "", goods_sku_id ?: "", type ?: "", status ?: ""
                ).dataConvertWithTs(showToastStrM, "创建成功")
            } else {
                // Edit sends only the id, the two end times, is_show, grant_amount,
                // restrict_number and effective_days. The name, amounts, start times, goods and
                // type on the form are not sent.
                repository.editYhqM(
                    id, grant_end_time, use_end_time, is_show ?: "1", grant_amount ?: "0",
                    restrict_number ?: "", effective_days ?: ""
                ).dataConvertWithTs(showToastStrM, "修改成功")
            }
            LiveEventBus.get("notify_dealer_yhq", String::class.java).post("")
            isCloseActivity.value = true
        }
    }
}
