/*
 * Holds the form for creating or editing a full-amount discount on selected goods. getMzDetail
 * loads an existing activity and converts its start time to milliseconds. createOrUpdateMze joins
 * the selected goods into id strings, serialises the tiers, and submits either a create or an edit
 * depending on act_id. After saving it posts notify_dealer_mze and signals the page to close.
 */
package com.jaldabex.module.dealer.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.dealer.api.DealerApi
import com.jaldabex.module.dealer.bean.DealerMzeDetailBean
import com.jaldabex.module.dealer.bean.DealerMzeSubmitActInfo
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valvoza.shuzhigyl.bean.DealerGoods
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState
import tools.shenle.slbaseandroid.tool.GsonUtils

/**
 * 创建/编辑满额折：时间为毫秒（提交时转为秒），type_id "1" 阶梯满折、"2" 普通满折
 */
class DealerCreateMzeViewModel(val repository: DealerApi) : BaseViewModelSl() {
    /**
     * Null or empty means a new activity.
     */
    var act_id: String? = null
    var act_name: String? = null
    var start_time: Long? = null
    var end_time: Long? = null
    var type_id: String? = null
    var act_info: ArrayList<DealerMzeSubmitActInfo>? = null
    var enableEdit: Boolean = true
    /**
     * Goods chosen for the activity, read when submitting.
     */
    val select_goods = ArrayList<DealerGoods>()

    val mzDetailM = MutableLiveData<DealerMzeDetailBean>()

    /**
     * 已有的活动且开始时间已过
     */
    val isBegin: Boolean
        get() = !act_id.isNullOrEmpty() && (start_time ?: Long.MAX_VALUE) <= System.currentTimeMillis()

    /**
     * The property getter already has the JVM name isBegin, so this function needs another JVM
     * name to avoid a signature clash. It returns the property's value.
     */
    @JvmName("isBeginNow")
    fun isBegin(): Boolean = isBegin

    fun getMzDetail() {
        // Does nothing without an id.
        val id = act_id ?: return
        launchWithLoadState {
            repository.getDealerMzeDetailM(id).dataConvertWithLoadState(loadState)?.let {
                // Seconds from the server become milliseconds, so 1,000 becomes 1,000,000, which
                // is what isBegin compares against. end_time is not copied here.
                start_time = it.start_time?.times(1000)
                mzDetailM.value = it
            }
        }
    }

    fun createOrUpdateMze() {
        // Snapshots of the tiers and selected goods are taken before the coroutine starts. Null
        // ids are dropped, so goods 3, null and 7 give "3,7".
        val actInfo = GsonUtils.toJson(act_info ?: arrayListOf<DealerMzeSubmitActInfo>())
        val goodsIds = select_goods.mapNotNull { it.goods_id }.joinToString(",")
        val skuIds = select_goods.mapNotNull { it.goods_sku_id }.joinToString(",")
        launchWithDialog {
            val id = act_id
            // The create call sends goods ids only, while the edit call also sends sku ids. In
            // both, times are divided by 1000 into whole seconds and type_id defaults to "1".
            if (id.isNullOrEmpty()) {
                repository.submitCreateDealerMzeM(
                    goodsIds, act_name ?: "", start_time?.div(1000), end_time?.div(1000), type_id ?: "1", actInfo
                ).dataConvertWithTs(showToastStrM, "创建成功")
            } else {
                repository.submitEditDealerMzeM(
                    id, goodsIds, skuIds, act_name ?: "", start_time?.div(1000), end_time?.div(1000), type_id ?: "1", actInfo
                ).dataConvertWithTs(showToastStrM, "修改成功")
            }
            // Notifies the list, then closes the page once the submit call above has returned.
            LiveEventBus.get("notify_dealer_mze", String::class.java).post("")
            isCloseActivity.value = true
        }
    }
}
