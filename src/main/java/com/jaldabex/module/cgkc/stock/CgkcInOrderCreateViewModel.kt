/*
 * Fetches the current warehouse id first, submits the selected goods as an in order stamped with
 * the current time in seconds, and clears the selection only if the submit returns.
 */
package com.jaldabex.module.cgkc.stock

import com.jaldabex.module.cgkc.api.PurchaseApi
import tools.shenle.slbaseandroid.baseall.launchWithDialog

/**
 * 入库单创建
 */
class CgkcInOrderCreateViewModel(purchaseApi: PurchaseApi) : CgkcGoodsSelectViewModel(purchaseApi) {

    fun createInOrder(remark: String?) {
        launchWithDialog {
            purchaseApi.addInOrder(warehouseId(), nowSeconds(), remark, submitGoodsJson())
                .dataConvertWithTs(showToastStrM, "入库成功")
            resetAllData()
        }
    }
}
