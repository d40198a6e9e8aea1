/*
 * Pages through one category's goods for the stock goods page. The setters only store filters, and
 * getDataList reads them on each call, so set them before triggering a refresh. Show mode calls
 * goodsList with the stock status filter; every other operation type calls cGoodsList without it.
 */
package com.jaldabex.module.cgkc.stock

import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.StockGoodsItemBean
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launch

/**
 * 某分类下的库存商品；展示时可按有无库存筛选
 */
class StockGoodsListViewModel(
    var operationType: CgkcGoodsOperationType,
    var categoryId: Int?,
    var warehouseId: Int?,
    var purchaseApi: PurchaseApi
) : BaseRefreshViewModelSl<StockGoodsItemBean>() {

    /**
     * Stock status filter, sent only in Show mode.
     */
    private var status: Int? = null
    private var keyword: String? = null
    /**
     * When set, overrides categoryId.
     */
    private var classify: Int? = null

    fun setStatus(value: Int?) {
        status = value
    }

    fun setKeyword(value: String?) {
        keyword = value
    }

    fun setClassify(value: Int?) {
        classify = value
    }

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launch {
            // Prefers classify over categoryId, and sends null for 0 or a negative id. For
            // example, classify 0 with categoryId 5 sends null, not 5.
            val category = (classify ?: categoryId)?.takeIf { it > 0 }
            val warehouse = warehouseId?.takeIf { it > 0 }
            // An empty keyword is sent as null so it applies no filter.
            val word = keyword?.takeIf { it.isNotEmpty() }
            val response = if (operationType == CgkcGoodsOperationType.Show) {
                purchaseApi.goodsList(warehouse, category, word, status, page, maxPageSize)
            } else {
                purchaseApi.cGoodsList(warehouse, category, word, page, maxPageSize)
            }
            // If conversion yields nothing, null data is passed to doSuccess.
            doSuccess(option, response.dataConvert()?.data)
        }
    }
}
