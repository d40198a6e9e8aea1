/*
 * Fetches the shop settings into LiveData and sends edited settings back through the repository.
 * Both calls run in launchWithDialog blocks. A save posts on the "notify_shop_settings_saved" bus
 * channel only when its call and conversion do not throw.
 */
package com.jaldabex.module.ddgl.viewmodel

import androidx.lifecycle.MutableLiveData

import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.module.ddgl.api.DdglApi
import com.jaldabex.module.ddgl.bean.DdglShopSettingsBean

import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog

class DdglShopSettingsViewModel(var repository: DdglApi) : BaseViewModelSl() {
    val shopSettingsBeanM = MutableLiveData<DdglShopSettingsBean>()

    fun getShopSettings() {
        launchWithDialog {
            val response = repository.getShopSettings()
            val value = response?.dataConvert<DdglShopSettingsBean>()
            // A null response sets null, so observers must handle a missing settings bean.
            shopSettingsBeanM.value = value
        }
    }

    /**
     * All fourteen values are passed to the repository call unchanged and in the same order;
     * delivery_confirm_delay is the only one that may be null.
     */
    fun setShopSettings(order_price_low: Double, direct_to_user: Int, shop_shipping: Int, user_to_shop: Int, exp_shipping: Int, pay_delay: Int, enough_not_warning: Int, delivery_notice: Int, sale_after_service_delay: Int, delivery_confirm_delay: Int?, package_confirm_delay: Int, shop_sale_after: Int, store_sale_after: Int, comment_show_is_disable: Int) {
        launchWithDialog {
            repository.setShopSettings(order_price_low, direct_to_user, shop_shipping, user_to_shop, exp_shipping, pay_delay, enough_not_warning, delivery_notice, sale_after_service_delay, delivery_confirm_delay, package_confirm_delay, shop_sale_after, store_sale_after, comment_show_is_disable)?.dataConvert<Any>()
            // 表示保存成功
            LiveEventBus.get("notify_shop_settings_saved", String::class.java).post("")
        }
    }

}
