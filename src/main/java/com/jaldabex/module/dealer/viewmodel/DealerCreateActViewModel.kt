/*
 * Holds the form state for creating or editing an order activity. getMzDetail loads an existing
 * activity into mzDetailM. postMzAddReq serialises the tiers and submits either a create or an
 * edit, depending on whether act_id is set. Times are kept in milliseconds here and divided by
 * 1000 when sent. After a save it posts notify_dealer_act and finishes the page held in
 * submitLauncher.
 */
package com.jaldabex.module.dealer.viewmodel

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.dealer.api.DealerApi
import com.jaldabex.module.dealer.bean.DealerActDetailBean
import com.jaldabex.module.dealer.bean.DealerActSubmitInfo
import com.jeremyliao.liveeventbus.LiveEventBus
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState
import tools.shenle.slbaseandroid.tool.GsonUtils

/**
 * 创建/编辑订单活动：order_type 订单范围，ac_type_id "1" 满折 "2" 满赠 "3" 满减，type_id "1" 阶梯 "2" 循环；时间为毫秒
 */
class DealerCreateActViewModel(val repository: DealerApi) : BaseViewModelSl() {
    /**
     * Empty or null means a new activity, and postMzAddReq then creates instead of editing.
     */
    var act_id: String? = null
    var act_name: String? = null
    var order_type: String? = null
    var ac_type_id: String? = null
    var type_id: String? = null
    var start_time: Long? = null
    var end_time: Long? = null
    /**
     * Tier rules, sent as a JSON array; null is sent as an empty array.
     */
    var act_info: ArrayList<DealerActSubmitInfo>? = null
    var enableEdit: Boolean = true

    /**
     * 提交成功后关闭的页面
     */
    var submitLauncher: Activity? = null

    val mzDetailM = MutableLiveData<DealerActDetailBean>()

    /**
     * 已有的活动且开始时间已过
     */
    val isBegin: Boolean
        get() = !act_id.isNullOrEmpty() && (start_time ?: Long.MAX_VALUE) <= System.currentTimeMillis()

    fun getMzDetail() {
        // Does nothing without an id.
        val id = act_id ?: return
        launchWithLoadState {
            repository.getDealerActDetailM(id).dataConvertWithLoadState(loadState)?.let {
                // The detail carries seconds, so 1,000 becomes 1,000,000 ms for isBegin to compare
                // with the current time. Only start_time is copied into this ViewModel.
                start_time = it.start_time?.times(1000)
                mzDetailM.value = it
            }
        }
    }

    fun postMzAddReq() {
        // Tiers are serialised when the method is called, before the coroutine starts.
        val actInfo = GsonUtils.toJson(act_info ?: arrayListOf<DealerActSubmitInfo>())
        launchWithDialog {
            val id = act_id
            // Both branches send the same fields with the same fallbacks: order range and activity
            // type default to "1" and the name to empty. Integer division drops sub-second parts,
            // so 90,500 ms becomes 90 s. A null time stays null.
            if (id.isNullOrEmpty()) {
                repository.submitCreateDealerActM(
                    order_type ?: "1", ac_type_id ?: "1", act_name ?: "",
                    start_time?.div(1000), end_time?.div(1000), type_id ?: "1", actInfo
                ).dataConvertWithTs(showToastStrM, "创建成功")
            } else {
                repository.submitEditDealerActM(
                    id, order_type ?: "1", ac_type_id ?: "1", act_name ?: "",
                    start_time?.div(1000), end_time?.div(1000), type_id ?: "1", actInfo
                ).dataConvertWithTs(showToastStrM, "修改成功")
            }
            // Runs only after the submit call above has returned. The list is notified first, then
            // the page is closed. Clearing the field stops the ViewModel from keeping the finished
            // activity.
            LiveEventBus.get("notify_dealer_act", String::class.java).post("")
            submitLauncher?.finish()
            submitLauncher = null
        }
    }
}
