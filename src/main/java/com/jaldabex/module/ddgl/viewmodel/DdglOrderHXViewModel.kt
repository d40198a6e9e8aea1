/*
 * Drives pickup verification. checkOrderCode posts the matched order, or null, to
 * orderHXCheckBeanM. getOrderHXInfo needs the order id and the code. hxOrder submits the chosen
 * goods as JSON.
 */
package com.jaldabex.module.ddgl.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.ddgl.api.DdglApi
import com.jaldabex.module.ddgl.bean.DdglOrderHXBean
import com.jaldabex.module.ddgl.bean.DdglOrderHXCheckBean
import com.jaldabex.module.ddgl.bean.DdglOrderHXSendGoods
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.tool.GsonUtils

/**
 * 自提核销：校验核销码、取待核销商品、提交核销
 */
class DdglOrderHXViewModel(var repository: DdglApi) : BaseViewModelSl() {
    val orderHXCheckBeanM = MutableLiveData<DdglOrderHXCheckBean?>()
    val orderHXBeanM = MutableLiveData<DdglOrderHXBean?>()

    /**
     * A failed check posts null instead of keeping the old result, through the error handler in
     * the shared extension.
     */
    fun checkOrderCode(code: Int) = checkOrderCode(repository, code, orderHXCheckBeanM)

    fun getOrderHXInfo(orderId: Int, code: Int) {
        launchWithDialog {
            orderHXBeanM.value = repository.getOrderHXInfo(orderId, code).dataConvert()
        }
    }

    fun hxOrder(orderId: Int, code: Int, list: List<DdglOrderHXSendGoods>) =
        orderAction("核销成功") { repository.hxOrder(orderId, code, GsonUtils.toJson(list)) }
}
