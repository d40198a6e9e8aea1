/*
 * Holds the form for creating or editing a gift activity on one goods and sku pair. getMzDetail
 * loads an existing activity and converts its start time from seconds to milliseconds.
 * createOrUpdateMzn serialises the tiers and submits either a create or an edit, depending on
 * act_id. It then posts notify_dealer_mzn and asks the page to close.
 */
package com.jaldabex.module.dealer.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.dealer.api.DealerApi
import com.jaldabex.module.dealer.bean.DealerMznDetailBean
import com.jaldabex.module.dealer.bean.DealerMznSubmitActInfo
import com.jeremyliao.liveeventbus.LiveEventBus
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState
import tools.shenle.slbaseandroid.tool.GsonUtils

/**
 * 创建/编辑满赠：时间为毫秒，type_id "1" 阶梯满赠、"2" 循环满赠
 */
class DealerCreateMznViewModel(val repository: DealerApi) : BaseViewModelSl() {
    /**
     * Null or empty means a new activity.
     */
    var act_id: String? = null
    var act_name: String? = null
    /**
     * A single goods id and sku id, each sent as an empty string when unset.
     */
    var goods_id: String? = null
    var goods_sku_id: String? = null
    var start_time: Long? = null
    var end_time: Long? = null
    var type_id: String? = null
    /**
     * Tiers, each with a threshold number and its gift list. Null is sent as an empty JSON array.
     */
    var act_info: ArrayList<DealerMznSubmitActInfo>? = null
    var enableEdit: Boolean = true

    val mzDetailM = MutableLiveData<DealerMznDetailBean>()

    /**
     * 已有的活动且开始时间已过
     */
    val isBegin: Boolean
        get() = !act_id.isNullOrEmpty() && (start_time ?: Long.MAX_VALUE) <= System.currentTimeMillis()

    /**
     * Renamed on the JVM because the property's getter is already isBegin(). It simply returns the
     * property.
     */
    @JvmName("isBeginNow")
    fun isBegin(): Boolean = isBegin

    fun getMzDetail() {
        // Does nothing without an id.
        val id = act_id ?: return
        launchWithLoadState {
            repository.getDealerMznDetailM(id).dataConvertWithLoadState(loadState)?.let {
                // Seconds are multiplied by 1000 so isBegin can compare them with
                // currentTimeMillis.
                start_time = it.start_time?.times(1000)
                mzDetailM.value = it
            }
        }
    }

    fun createOrUpdateMzn() {
        // The tiers are serialised when the method is called, before the request starts.
        val actInfo = GsonUtils.toJson(act_info ?: arrayListOf<DealerMznSubmitActInfo>())
        launchWithDialog {
            val id = act_id
            // Both branches send the same goods, sku, name, times and tiers. Times are divided by
            // 1000 with the fraction dropped, and type_id defaults to "1".
            if (id.isNullOrEmpty()) {
                repository.submitCreateDealerMznM(
                    goods_id ?: "", goods_sku_id ?: "", act_name ?: "", start_time?.div(1000), end_time?.div(1000), type_id ?: "1", actInfo
                ).dataConvertWithTs(showToastStrM, "创建成功")
            } else {
                repository.submitEditDealerMznM(
                    id, goods_id ?: "", goods_sku_id ?: "", act_name ?: "", start_time?.div(1000), end_time?.div(1000), type_id ?: "1", actInfo
                ).dataConvertWithTs(showToastStrM, "修改成功")
            }
            // Runs after the submit call returns: listeners reload first, then the page is told to
            // close.
            LiveEventBus.get("notify_dealer_mzn", String::class.java).post("")
            isCloseActivity.value = true
        }
    }
}
