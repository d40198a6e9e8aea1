/*
 * Holds the form fields of a group-buy activity and sends them to one of three endpoints.
 * getMzDetail loads an existing activity into mzDetailM, and it uses the republish detail request
 * when isReFabu is set. save reads the plain var fields as they are at that moment, so anything
 * that sets them must do so before save runs. After the submit call returns, save posts
 * notify_dealer_pt and sets isCloseActivity. Null text fields are sent as empty strings. The
 * low_limit, virtual_person and purchase_limit switches default to "0", and their number fields
 * pass through as null.
 */
package com.jaldabex.module.dealer.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.dealer.api.DealerApi
import com.jaldabex.module.dealer.bean.DealerPtDetailBean
import com.jeremyliao.liveeventbus.LiveEventBus
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 创建、编辑、重新发布拼团，以及成团条件、限购的设置（各字段与接口同名）
 */
class DealerCreatePtViewModel(val repository: DealerApi) : BaseViewModelSl() {
    /**
     * A null or empty id makes save create a new activity. Only null makes getMzDetail return
     * early, so an empty id still sends a detail request.
     */
    var regiment_id: String? = null
    var enableEdit: Boolean = true
    /**
     * Read only when an id is present. It then switches both the detail request and the submit to
     * the republish endpoints.
     */
    var isReFabu: Boolean = false

    //"2" 店铺商品 "3" 推广带货商品
    var goods_type: String? = null
    var goods_id: String? = null
    var goods_sku_id: String? = null
    var goods_name: String? = null
    var item_name: String? = null
    var unit_name: String? = null
    var regiment_price: String? = null
    var shipping_fee_type: String? = null
    var delivery: String? = null
    var regiment_type: String? = null
    var regiment_num: String? = null
    var low_limit: String? = null
    var low_limit_num: String? = null
    var virtual_person: String? = null
    var virtual_person_num: String? = null
    var start_time: String? = null
    var end_time: String? = null
    var purchase_limit: String? = null
    var purchase_limit_min: String? = null
    var purchase_limit_max: String? = null

    val mzDetailM = MutableLiveData<DealerPtDetailBean>()

    fun getMzDetail() {
        val id = regiment_id ?: return
        launchWithLoadState {
            val bean = if (isReFabu) repository.getDealerPtReFabuDetailM(id) else repository.getDealerPtDetailM(id)
            // Only a non-null converted bean reaches mzDetailM. Otherwise the LiveData keeps its
            // previous value.
            bean.dataConvertWithLoadState(loadState)?.let { mzDetailM.value = it }
        }
    }

    fun save() {
        launchWithDialog {
            val id = regiment_id
            // The create check comes first, so isReFabu has no effect on a form that has no id.
            if (id.isNullOrEmpty()) {
                repository.submitCreateDealerPtM(
                    goods_id ?: "", goods_sku_id ?: "", goods_name ?: "", item_name ?: "",
                    regiment_price ?: "", shipping_fee_type ?: "", delivery ?: "", regiment_type ?: "",
                    regiment_num ?: "", low_limit ?: "0", low_limit_num, virtual_person ?: "0", virtual_person_num,
                    start_time ?: "", end_time ?: "", purchase_limit ?: "0", purchase_limit_min, purchase_limit_max
                ).dataConvertWithTs(showToastStrM, "创建成功")
            } else if (isReFabu) {
                repository.submitReFabuDealerPtM(
                    goods_id ?: "", goods_sku_id ?: "", goods_name ?: "", item_name ?: "",
                    regiment_price ?: "", shipping_fee_type ?: "", delivery ?: "", regiment_type ?: "",
                    regiment_num ?: "", low_limit ?: "0", low_limit_num, virtual_person ?: "0", virtual_person_num,
                    start_time ?: "", end_time ?: "", purchase_limit ?: "0", purchase_limit_min, purchase_limit_max
                ).dataConvertWithTs(showToastStrM, "发布成功")
            } else {
                repository.submitEditDealerPtM(
                    id, goods_id ?: "", goods_sku_id ?: "", goods_name ?: "", item_name ?: "",
                    regiment_price ?: "", shipping_fee_type ?: "", delivery ?: "", regiment_type ?: "",
                    regiment_num ?: "", low_limit ?: "0", low_limit_num, virtual_person ?: "0", virtual_person_num,
                    start_time ?: "", end_time ?: "", purchase_limit ?: "0", purchase_limit_min, purchase_limit_max
                ).dataConvertWithTs(showToastStrM, "修改成功")
            }
            // The event carries an empty string, so listeners only learn that something changed.
            // This post and the close run in the same coroutine after the submit call returns.
            LiveEventBus.get("notify_dealer_pt", String::class.java).post("")
            isCloseActivity.value = true
        }
    }
}
