/*
 * Holds the state shared by the stock goods page and its per-category lists: the category tree and
 * tab titles, the filter inputs, and the chosen goods with each one's entered count and price.
 * updateSelectedGood toggles a list item into or out of the selection. The money and count totals
 * are recomputed from the current selection each time they are read. tabIndexOf finds nothing
 * until goodsCatelist has loaded the categories.
 */
package com.jaldabex.module.cgkc.stock

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.GoodsCateItemBean
import com.jaldabex.module.cgkc.bean.StockGoodsInfoBean
import com.jaldabex.module.cgkc.bean.StockGoodsItemBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launch
import java.math.BigDecimal

/**
 * 库存商品页：分类、筛选条件和已选商品，各分类列表共用
 */
class StockGoodsRootViewModel(var purchaseApi: PurchaseApi) : BaseViewModelSl() {

    /**
     * MAX_STOCKCOUNT caps the starting count of a newly selected goods in updateSelectedGood.
     */
    companion object {
        /**
         * 单个商品最大数量
         */
        const val MAX_STOCKCOUNT = 99999
    }

    /**
     * Top-level categories, each with nested children that tabIndexOf searches.
     */
    val goodsCateList = MutableLiveData<List<GoodsCateItemBean>>()
    /**
     * Tab titles in the same order as goodsCateList. A null category name becomes an empty title.
     */
    val tabs = MutableLiveData<List<String>>()
    val tabPosition = MutableLiveData(0)

    /**
     * 1 有库存，0 无库存，null 不限
     */
    val stockStatus = MutableLiveData<Int?>()
    val keyword = MutableLiveData<String?>()
    val classify = MutableLiveData<Int?>()

    val selectedGoods = MutableLiveData<ArrayList<StockGoodsInfoBean>>(arrayListOf())

    /**
     * 已选商品金额合计（价格 x 数量）
     */
    val selectedGoodsMoney: String
        get() {
            // For example, price 2.5 times 3 plus a null price times 4 gives 7.5, shown as ¥7.50.
            var total = BigDecimal.ZERO
            selectedGoods.value?.forEach {
                // A missing or unparsable price counts as zero instead of failing.
                val price = it.inputPrice?.toBigDecimalOrNull() ?: BigDecimal.ZERO
                total = total.add(price.multiply(BigDecimal(it.inputNumber)))
            }
            // Rounds half up to two places, so 1.005 becomes 1.01. toPlainString avoids exponent
            // notation.
            return "¥" + total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
        }

    /**
     * 已选商品数量合计
     */
    val selectedGoodsRealInputCount: Int
        get() = selectedGoods.value?.sumOf { it.inputNumber } ?: 0

    /**
     * A null list becomes a new empty list.
     */
    fun updateOriginGoods(list: ArrayList<StockGoodsInfoBean>?) {
        selectedGoods.value = list ?: arrayListOf()
    }

    fun updateKeyword(word: String?) {
        keyword.value = word
    }

    fun goodsCatelist() {
        launch {
            // A failed or empty result sets both tabs and categories to empty, replacing what was
            // there before.
            val list = purchaseApi.goodscatelist().dataConvert()?.data ?: arrayListOf()
            // tabs is set before goodsCateList, so an observer of goodsCateList already sees
            // matching tabs.
            tabs.value = list.map { it.category ?: "" }
            goodsCateList.value = list
        }
    }

    /**
     * 分类所在的一级分类页
     */
    fun tabIndexOf(item: GoodsCateItemBean): Int {
        // Returns 0 before the categories load and also when the item is in no tab, so a miss
        // looks the same as the first tab.
        val list = goodsCateList.value ?: return 0
        // Matches the top category itself or any category at any depth below it. The first
        // matching tab wins.
        val index = list.indexOfFirst { top -> top.id == item.id || contains(top, item) }
        return if (index < 0) 0 else index
    }

    /**
     * Searches children depth-first, recursively. A null children list means no match.
     */
    private fun contains(parent: GoodsCateItemBean, item: GoodsCateItemBean): Boolean =
        parent.children?.any { it.id == item.id || contains(it, item) } == true

    fun getSelectGoodsById(skuId: Int?): StockGoodsInfoBean? =
        selectedGoods.value?.firstOrNull { it.sku_id == skuId }

    /**
     * 选中或取消选中商品，选中时带上当前填写的数量和价格
     */
    fun updateSelectedGood(item: StockGoodsItemBean) {
        // Edits the current list in place and assigns it back at the end so that observers fire.
        val list = selectedGoods.value ?: arrayListOf()
        // The selection is keyed by sku id: goods_sku_id on the list item, sku_id in the
        // selection.
        val old = list.firstOrNull { it.sku_id == item.goods_sku_id }
        if (old != null) {
            // Selecting the same sku a second time removes it, along with the count and price
            // stored for it.
            list.remove(old)
        } else {
            // A new entry takes the typed count, or 1 if the count is blank or not a number,
            // capped at 99999, so "120000" becomes 99999. The price falls back to purchase_price,
            // and a missing available inventory becomes 0.
            list.add(
                StockGoodsInfoBean(
                    id = item.id,
                    goods_id = item.goods_id,
                    sku_id = item.goods_sku_id,
                    goods_name = item.goods_name,
                    goods_thumbnail = item.goods_thumbnail,
                    item_name = item.item_name,
                    unit_name = item.unit_name,
                    total_number = item.total_number,
                    available_inventory = item.available_inventory ?: 0,
                    inputNumber = (item.inputNumber?.toIntOrNull() ?: 1).coerceAtMost(MAX_STOCKCOUNT),
                    inputPrice = item.inputPrice ?: item.purchase_price
                )
            )
        }
        selectedGoods.value = list
    }
}
