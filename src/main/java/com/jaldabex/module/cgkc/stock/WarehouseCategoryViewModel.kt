/*
 * warehouseDetail loads the stock of each child category for one category and warehouse, and
 * publishes the rows in categoryList.
 */
package com.jaldabex.module.cgkc.stock

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.WarehouseDetailGoodsCategoryBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launch

/**
 * 分类下各子分类的库存
 */
class WarehouseCategoryViewModel(var purchaseApi: PurchaseApi) : BaseViewModelSl() {

    val categoryList = MutableLiveData<List<WarehouseDetailGoodsCategoryBean>>()

    fun warehouseDetail(categoryId: Int?, warehouseId: Int?) {
        launch {
            // Unlike the detail models, a null result replaces the list with an empty one, so the
            // page clears instead of keeping old rows.
            categoryList.value = purchaseApi.sonCategoryGoods(categoryId, warehouseId).dataConvert() ?: arrayListOf()
        }
    }
}
