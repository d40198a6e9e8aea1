/*
 * Loads one goods item and its sku into goodsDetail for the page to observe, tracking progress
 * through loadState.
 */
package com.jaldabex.module.cgkc.purchase

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.CheckGoodsDetailBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

class CgkcAddGoodsDetailViewModel(var purchaseApi: PurchaseApi) : BaseViewModelSl() {

    val goodsDetail = MutableLiveData<CheckGoodsDetailBean?>()

    /**
     * The goods of the warehouse, with the stock of the chosen sku.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getGoodsDetail(goodsId: Int, skuId: Int, warehouseId: Int?) {
        launchWithLoadState {
            // skuId is sent as a string with null in the second slot, and warehouseId is not
            // passed on to the request.
            goodsDetail.value = purchaseApi.checkGoodsDetail(goodsId, null, skuId.toString())
                .dataConvertWithLoadState(loadState)
        }
    }
}
