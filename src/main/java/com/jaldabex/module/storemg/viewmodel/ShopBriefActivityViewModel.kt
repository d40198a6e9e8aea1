/*
 * Sends the shop description edit; after the request it posts notify_shop_desc_info with an empty
 * payload and sets isCloseActivity.
 */
package com.jaldabex.module.storemg.viewmodel

import com.jaldabex.library.base.repository.api.CommentApi
import com.jaldabex.module.storemg.ShopManagementApi
import com.jeremyliao.liveeventbus.LiveEventBus
import tools.shenle.slbaseandroid.baseall.launchWithDialog

class ShopBriefActivityViewModel(repository: ShopManagementApi, repositoryN: CommentApi) :
    ShopManagementBaseViewModel(repository, repositoryN) {

    //修改店铺描述
    fun editShopName(shop_desc: String) {
        // The event and the close run only after dataConvert returns in this coroutine.
        launchWithDialog {
            repository.shopEditShopDes(shop_desc).dataConvert()
            LiveEventBus.get("notify_shop_desc_info", String::class.java).post("")
            isCloseActivity.value = true
        }
    }
}
