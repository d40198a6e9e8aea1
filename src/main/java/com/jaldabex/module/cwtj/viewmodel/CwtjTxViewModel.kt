/*
 * Drives withdrawal. getZjInfo loads the amounts into zjInfoM. txApply submits a request, then
 * posts the amount on tx_success and sets isCloseActivity. bindWx sends a code and records the
 * binding in wx_bind and bindWxSuccessM.
 */
package com.jaldabex.module.cwtj.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.module.cwtj.CwtjApi
import com.jaldabex.module.cwtj.bean.CwtjFkjlZjBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 提现：可提现金额、申请提现、绑定微信
 */
class CwtjTxViewModel(val repository: CwtjApi) : BaseViewModelSl() {
    val zjInfoM = MutableLiveData<CwtjFkjlZjBean>()

    /** "1" 已绑定微信 */
    var wx_bind: String? = null
    val bindWxSuccessM = MutableLiveData<Boolean>()

    fun getZjInfo() {
        launchWithLoadState {
            // Called without the time arguments that CwtjFkjlListViewModel passes.
            repository.getYjsyZjM().dataConvertWithLoadState(loadState)?.let { zjInfoM.value = it }
            refreshM.value = false
        }
    }

    /** pay_type：1 支付宝（account 为收款账号），0 微信 */
    fun txApply(money: String, truename: String, account: String?, pay_type: String) {
        launchWithDialog {
            // account is sent only when pay_type is "1"; for any other value, null is sent in its
            // place.
            repository.applyTxM(pay_type, money, truename, if (pay_type == "1") account else null)
                .dataConvertWithTs(showToastStrM)
            LiveEventBus.get("tx_success", String::class.java).post(money)
            isCloseActivity.value = true
        }
    }

    fun bindWx(code: String?) {
        launchWithDialog {
            repository.bindWxM(code).dataConvertWithTs(showToastStrM)
            wx_bind = "1"
            bindWxSuccessM.value = true
        }
    }
}
