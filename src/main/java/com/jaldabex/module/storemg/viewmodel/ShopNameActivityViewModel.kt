/*
 * Adds loading of the remaining edit counts, plus the shop name and service phone edits, to the
 * shared view model. Both edits post notify_shop_info and set isCloseActivity after the request.
 */
package com.jaldabex.module.storemg.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.library.base.repository.api.CommentApi
import com.jaldabex.module.storemg.ShopManagementApi
import com.jaldabex.module.storemg.bean.ShopNameNumBean
import com.jeremyliao.liveeventbus.LiveEventBus
import tools.shenle.slbaseandroid.baseall.launch
import tools.shenle.slbaseandroid.baseall.launchWithDialog

class ShopNameActivityViewModel(repository: ShopManagementApi, repositoryN: CommentApi) :
    ShopManagementBaseViewModel(repository, repositoryN) {

    /**
     * Set by shopNameUpdateNum; a null reply leaves the previous counts.
     */
    val shopNameNum: MutableLiveData<ShopNameNumBean> by lazy { MutableLiveData<ShopNameNumBean>() }

    fun shopNameUpdateNum() {
        // Runs through plain launch, unlike the edits below, which use launchWithDialog.
        launch {
            repository.shopNameUpdateNum().dataConvert()?.let { shopNameNum.value = it }
        }
    }

    fun editShopName(shop_name: String) {
        launchWithDialog {
            repository.shopEditShopName(shop_name).dataConvert()
            LiveEventBus.get("notify_shop_info", String::class.java).post("")
            isCloseActivity.value = true
        }
    }

    /**
     * Sends service_mobile through shopEditKfPhone.
     */
    fun editServicePhone(service_mobile: String) {
        launchWithDialog {
            repository.shopEditKfPhone(service_mobile).dataConvert()
            LiveEventBus.get("notify_shop_info", String::class.java).post("")
            isCloseActivity.value = true
        }
    }
}
