/*
 * Saves a shop's business hours start and end through ShopManagementApi behind a loading dialog,
 * then notifies observers and flags the page to close.
 */
package com.jaldabex.module.storemg.viewmodel

import com.jaldabex.library.base.repository.api.CommentApi
import com.jaldabex.module.storemg.ShopManagementApi
import com.jeremyliao.liveeventbus.LiveEventBus
import tools.shenle.slbaseandroid.baseall.launchWithDialog

class ShopTimeActivityViewModel(repository: ShopManagementApi, repositoryN: CommentApi) :
    ShopManagementBaseViewModel(repository, repositoryN) {

    //修改营业时间
    fun editShopName(business_hours_start: String, business_hours_end: String) {
        launchWithDialog {
            repository.shopEditBussTime(business_hours_start, business_hours_end).dataConvert()
            // Runs only if the request and dataConvert return without throwing; observers of
            // notify_shop_info receive an empty string as the signal.
            LiveEventBus.get("notify_shop_info", String::class.java).post("")
            isCloseActivity.value = true
        }
    }
}
