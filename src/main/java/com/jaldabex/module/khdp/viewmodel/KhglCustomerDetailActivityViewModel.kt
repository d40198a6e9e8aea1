/*
 * Manages one customer, fixed by the constructor's user_id and sent as "" when null. The two
 * loaders differ only in feedback: getKuglCustomerDetail uses the page load state and clears
 * refreshM, while changeKuglCustomerDetail reloads behind a dialog. Tag and remark updates only
 * pass their message to showToastStrM and do not reload. Membership changes post
 * NOTIFY_KHGL_QY_CHANGE and then reload, so customerM shows the new membership.
 */
package com.jaldabex.module.khdp.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.module.khdp.CustomerApi
import com.jaldabex.module.khdp.KhdpConfig
import com.jaldabex.module.khdp.bean.KuglCustomerDetailBean
import com.jaldabex.module.khdp.bean.KuglTagItemBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 客户详情：资料、标签、备注、积分、会员权益
 */
class KhglCustomerDetailActivityViewModel(val user_id: String?, val repository: CustomerApi) : BaseViewModelSl() {
    val customerM = MutableLiveData<KuglCustomerDetailBean>()
    /**
     * Of the fields from here down, only user_tag is read by a request in this class.
     */
    var user_name: String? = null
    val tagList = ArrayList<KuglTagItemBean>()

    /** 选中标签 id 的 json 数组 */
    var user_tag: String? = null
    var remark: String? = null
    var months: String? = null
    var integral_able: String? = null
    var integral_disable: String? = null
    var integral_count: String? = null

    fun getKuglCustomerDetail() {
        launchWithLoadState {
            repository.getKuglCustomerDetailM(user_id ?: "").dataConvertWithLoadState(loadState)
                ?.let { customerM.value = it }
            refreshM.value = false
        }
    }

    fun changeKuglCustomerDetail() {
        launchWithDialog {
            repository.getKuglCustomerDetailM(user_id ?: "").dataConvert()?.let { customerM.value = it }
        }
    }

    fun setUserTag() {
        launchWithDialog {
            // Sends user_tag as it stands, "" if unset, so it must be filled before this call.
            repository.setUserTagM(user_id ?: "", user_tag ?: "").dataConvertWithTs(showToastStrM)
        }
    }

    fun addBz(remark: String) {
        launchWithDialog {
            repository.addBzM(user_id ?: "", remark).dataConvertWithTs(showToastStrM)
        }
    }

    fun addVip(months: String) {
        launchWithDialog {
            repository.addVipM(user_id ?: "", months).dataConvertWithTs(showToastStrM)
            LiveEventBus.get(KhdpConfig.NotifyConfig.NOTIFY_KHGL_QY_CHANGE, String::class.java).post("")
            // Starts its own dialog-backed request to refresh customerM; nothing waits for it.
            changeKuglCustomerDetail()
        }
    }

    fun removeVip() {
        launchWithDialog {
            repository.removeVipM(user_id ?: "").dataConvertWithTs(showToastStrM)
            LiveEventBus.get(KhdpConfig.NotifyConfig.NOTIFY_KHGL_QY_CHANGE, String::class.java).post("")
            // Same order as addVip: notify listeners first, then reload.
            changeKuglCustomerDetail()
        }
    }
}
