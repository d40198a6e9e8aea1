/*
 * Loads the delivery templates for one delivery type into observable LiveData, edits that list in
 * memory when a rule type is switched on or off, and saves two kinds of template settings through
 * the repository. Each load and save runs inside a launchWithDialog block. A save posts on the
 * "notify_ps_template_saved" bus channel only after its call and conversion return without
 * throwing. changeKdpsType works on whatever list the last load or edit left in psTemplateListM.
 */
package com.jaldabex.module.ddgl.viewmodel

import androidx.lifecycle.MutableLiveData

import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.module.ddgl.api.DdglApi
import com.jaldabex.module.ddgl.bean.DdglPSTemplateItem
import com.jaldabex.module.ddgl.bean.DdglPSTemplateRuleItem

import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog

class DdglPSTemplateViewModel(var repository: DdglApi) : BaseViewModelSl() {
    /**
     * Null until a load finishes; reassigned after each changeKdpsType edit so that observers are
     * notified.
     */
    val psTemplateListM = MutableLiveData<List<DdglPSTemplateItem>>()

    fun getPsTemplate(deliveryType: String) {
        launchWithDialog {
            val response = repository.getDeliverySetting(deliveryType)
            // A null response yields a null list, which is still assigned and clears the previous
            // value.
            val list = response?.dataConvert<List<DdglPSTemplateItem>>()
            psTemplateListM.value = list
        }
    }

    fun addPriceItem() {
        
    }

    fun deletePriceItem(position: Int) {

    }

    fun setMdpsTemplate(distance: Double, minimum_amount: Double, first_num: Double,
                        first_distance: Double, first_price: Double, continued_price: Double,
                        continued_distance_price: Double) {
        launchWithDialog {
            repository.setMdpsTemplate(distance, minimum_amount, first_num,
                    first_distance, first_price, continued_price,
                    continued_distance_price)?.dataConvert<Any>()
            // 表示保存成功
            LiveEventBus.get("notify_ps_template_saved", String::class.java).post("")
        }
    }

    fun setKdpsTemplate(piece: String, weight: String, order_amount: String) {
        launchWithDialog {
            repository.setKdpsTemplate(piece, weight, order_amount)?.dataConvert<Any>()
            // 表示保存成功
            LiveEventBus.get("notify_ps_template_saved", String::class.java).post("")
        }
    }

    fun changeKdpsType(type: String, enable: Boolean) {
        var searchIndex = -1
        // Items are changed in place, so the objects that observers already hold are mutated
        // before the value is set again.
        var list = psTemplateListM.value as MutableList<DdglPSTemplateItem>?
        // every other type is disabled
        list?.forEachIndexed { index, ddglPSTemplateItem ->
            if (ddglPSTemplateItem.type == type) {
                searchIndex = index
            } else {
                ddglPSTemplateItem.is_disable = 1
            }
        }
        // Example: with the list [weight, piece] and type "order_amount", both items get
        // is_disable = 1, nothing matches, and a new order_amount item with one zeroed rule is
        // appended; any other unmatched type only disables the rest.
        if (searchIndex == -1) {
            if (type == "weight" || type == "piece" || type == "order_amount") {
                val ddglPSTemplateItem = DdglPSTemplateItem(null, null, null, null, type, null, 0, mutableListOf(DdglPSTemplateRuleItem(null, null, "0", "0", "0", "0", null, "0", null, null, 0)))
                if (list == null) {
                    list = ArrayList()
                }
                list.add(ddglPSTemplateItem)
            }
        } else {
            // When enable is false, the matched item is disabled as well, which leaves every item
            // disabled.
            list?.get(searchIndex)?.is_disable = if (enable) 0 else 1
        }
        psTemplateListM.value = list
    }
}
