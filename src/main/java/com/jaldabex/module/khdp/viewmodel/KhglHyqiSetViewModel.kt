/*
 * Holds state for two settings screens. For membership benefits, getHyqy publishes the loaded
 * settings in hyqyM while the screen fills the loose fields and lists. saveHyqy serialises
 * gain_type, selectGoods and selectYhqKugl to JSON, sends them, clears isChange, posts
 * NOTIFY_KHGL_QY_CHANGE and sets isCloseActivity. For points rules, getJfsz fills jfszM and
 * setJfsz saves four values and closes. The four exchange lists and selectYhq are never sent by
 * this class.
 */
package com.jaldabex.module.khdp.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.module.dealer.bean.DealerKhSkuInfo
import com.jaldabex.module.dealer.bean.DealerYhqItemBean
import com.jaldabex.module.khdp.CustomerApi
import com.jaldabex.module.khdp.KhdpConfig
import com.jaldabex.module.khdp.bean.CostAccumulateExchange
import com.jaldabex.module.khdp.bean.CostOnceExchange
import com.jaldabex.module.khdp.bean.GainType
import com.jaldabex.module.khdp.bean.IntegralExchange
import com.jaldabex.module.khdp.bean.KuglHyqiSetBean
import com.jaldabex.module.khdp.bean.KuglJfszBean
import com.jaldabex.module.khdp.bean.KuglYhqItemBean
import com.jaldabex.module.khdp.bean.MoneyExchange
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState
import tools.shenle.slbaseandroid.tool.GsonUtils

/**
 * 会员权益设置：直接购买、积分兑换、消费获取，以及会员可享的商品和优惠券；积分规则
 */
class KhglHyqiSetViewModel(val repository: CustomerApi) : BaseViewModelSl() {
    val hyqyM = MutableLiveData<KuglHyqiSetBean?>()
    val jfszM = MutableLiveData<KuglJfszBean>()

    /** 有未保存的修改 */
    var isChange = false
    var membership_type_name: String? = null
    var cost_once_disable: String? = null
    var cost_accumulate_disable: String? = null
    var gain_type: GainType? = null
    val money_exchange = ArrayList<MoneyExchange>()
    val integral_exchange = ArrayList<IntegralExchange>()
    val cost_once_exchange = ArrayList<CostOnceExchange>()
    val cost_accumulate_exchange = ArrayList<CostAccumulateExchange>()
    val selectGoods = ArrayList<DealerKhSkuInfo>()
    val selectYhq = ArrayList<DealerYhqItemBean>()
    val selectYhqKugl = ArrayList<KuglYhqItemBean>()

    fun getHyqy() {
        launchWithLoadState {
            // Assigned even when null, unlike getJfsz, so observers of hyqyM must accept null.
            hyqyM.value = repository.getUserHyqySetM().dataConvertWithLoadState(loadState)
            refreshM.value = false
        }
    }

    fun saveHyqy() {
        launchWithDialog {
            // Unset disable flags are sent as "1", not "0".
            repository.sendHyqySetM(
                membership_type_name ?: "",
                cost_once_disable ?: "1",
                cost_accumulate_disable ?: "1",
                GsonUtils.toJsonWithNull(gain_type),
                GsonUtils.toJsonWithNull(selectGoods),
                GsonUtils.toJsonWithNull(selectYhqKugl)
            ).dataConvertWithTs(showToastStrM)
            isChange = false
            LiveEventBus.get(KhdpConfig.NotifyConfig.NOTIFY_KHGL_QY_CHANGE, String::class.java).post("")
            isCloseActivity.value = true
        }
    }

    fun getJfsz() {
        launchWithLoadState {
            // A null reply leaves jfszM unchanged, so the form keeps what it already shows.
            repository.getJfszM().dataConvertWithLoadState(loadState)?.let { jfszM.value = it }
            refreshM.value = false
        }
    }

    fun setJfsz(cost_integral: String, cost: String, integral: String, money_integral: String) {
        launchWithDialog {
            repository.setJfszM(cost_integral, cost, integral, money_integral).dataConvertWithTs(showToastStrM)
            // jfszM is not updated after saving; the screen is closed instead.
            isCloseActivity.value = true
        }
    }
}
