/*
 * Saves the shop photos, then posts notify_shop_info and sets isCloseActivity.
 */
package com.jaldabex.module.storemg.viewmodel

import com.jaldabex.library.base.repository.api.CommentApi
import com.jaldabex.module.storemg.ShopManagementApi
import com.jeremyliao.liveeventbus.LiveEventBus
import tools.shenle.slbaseandroid.baseall.launchWithDialog

class ShopPhotoActivityViewModel(repository: ShopManagementApi, repositoryN: CommentApi) :
    ShopManagementBaseViewModel(repository, repositoryN) {

    //门店照片，图片地址列表的 json
    fun editShopImage(shop_img: String?) {
        // A null shop_img is sent as an empty string; the event and the close follow the request.
        launchWithDialog {
            repository.shopEdiShopImg(shop_img.orEmpty()).dataConvert()
            LiveEventBus.get("notify_shop_info", String::class.java).post("")
            isCloseActivity.value = true
        }
    }
}
