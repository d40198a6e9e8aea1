/*
 * getGoodsTotalNumber loads the overall goods stock totals from PurchaseApi and publishes them in
 * cgkcTotalNumberBean for the stock home page.
 */
package com.jaldabex.module.cgkc.stock

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.CgkcTotalNumberBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launch

/**
 * 仓储首页：商品总库存
 */
class StockRootViewModel(var purchaseApi: PurchaseApi) : BaseViewModelSl() {

    val cgkcTotalNumberBean = MutableLiveData<CgkcTotalNumberBean>()

    fun getGoodsTotalNumber() {
        launch {
            // A null converted result leaves the previous totals in place.
            purchaseApi.getGoodsTotalNumber().dataConvert()?.let {
                cgkcTotalNumberBean.value = it
            }
        }
    }
}
