/*
 * Grants points to the customer in user_id with a remark, sending "" for nulls. On return it posts
 * both the detail and the benefit-change notifications, so listeners on either channel can reload,
 * then sets isCloseActivity. The three integral_ fields are held for the screen and not sent.
 */
package com.jaldabex.module.khdp.viewmodel

import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.module.khdp.CustomerApi
import com.jaldabex.module.khdp.KhdpConfig
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog

/**
 * 给客户发放积分
 */
class KhglGiveJfActivityViewModel(val repository: CustomerApi) : BaseViewModelSl() {
    var user_id: String? = null
    var integral_able: String? = null
    var integral_disable: String? = null
    var integral_count: String? = null

    fun giveJf(integral: String?, remark: String?) {
        launchWithDialog {
            repository.addJfM(user_id ?: "", integral ?: "", remark ?: "").dataConvertWithTs(showToastStrM)
            LiveEventBus.get(KhdpConfig.NotifyConfig.NOTIFY_KHGL_DETAIL_SUCCESS, String::class.java).post("")
            LiveEventBus.get(KhdpConfig.NotifyConfig.NOTIFY_KHGL_QY_CHANGE, String::class.java).post("")
            isCloseActivity.value = true
        }
    }
}
