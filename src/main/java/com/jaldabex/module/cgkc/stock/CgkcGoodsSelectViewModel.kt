/*
 * Holds the goods chosen for a check, in or out order, along with an edit-mode flag and a per-item
 * delete mark, for the create-order view models that extend it. Changes edit items in place and
 * then assign the same list back to selectedGoods so that observers are notified. Subclasses build
 * the submit payload with submitGoodsJson. When they need the warehouse id or the current time,
 * they read them from warehouseId and nowSeconds.
 */
package com.jaldabex.module.cgkc.stock

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.StockGoodsInfoBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.tool.GsonUtils

/**
 * 盘点单、出入库单创建页共用：已选商品、数量合计、编辑删除
 */
open class CgkcGoodsSelectViewModel(var purchaseApi: PurchaseApi) : BaseViewModelSl() {

    /**
     * Starts as an empty list. updateSelectedGoods, delete and resetAllData always write a
     * non-null list.
     */
    val selectedGoods = MutableLiveData<ArrayList<StockGoodsInfoBean>>(arrayListOf())

    /**
     * Refreshed only by updateCheckNumber. Changes to the list do not update it on their own.
     */
    val checkNumber = MutableLiveData(0)

    /**
     * Gives the getter a different JVM name, because the isEdit() function below would otherwise
     * clash with it.
     */
    @get:JvmName("getEditState")
    val isEdit = MutableLiveData(false)

    fun isEdit(): MutableLiveData<Boolean> = isEdit

    fun updateSelectedGoods(list: ArrayList<StockGoodsInfoBean>?) {
        selectedGoods.value = list ?: arrayListOf()
    }

    fun updateCheckNumber() {
        checkNumber.value = selectedGoods.value?.sumOf { it.inputNumber } ?: 0
    }

    /**
     * An empty or missing list counts as not all selected.
     */
    fun isAllSelectDelete(): Boolean {
        val list = selectedGoods.value
        return !list.isNullOrEmpty() && list.all { it.isSelected }
    }

    /**
     * Toggles only the first item with that sku id. If no item matches, the list is simply
     * re-posted.
     */
    fun updateSelectedDelete(skuId: Int?) {
        selectedGoods.value?.firstOrNull { it.sku_id == skuId }?.let {
            it.isSelected = !it.isSelected
        }
        // Assigning the same list instance back is what notifies observers after the in-place
        // change.
        selectedGoods.value = selectedGoods.value
    }

    fun resetSelectedDelete() {
        selectedGoods.value?.forEach { it.isSelected = false }
        selectedGoods.value = selectedGoods.value
    }

    fun updateAllSelectedDelete() {
        // If every item is already marked, this clears all marks; otherwise it marks every item.
        val select = !isAllSelectDelete()
        selectedGoods.value?.forEach { it.isSelected = select }
        selectedGoods.value = selectedGoods.value
    }

    fun delete() {
        // Builds a new list without the marked items, so anyone holding the old list instance
        // keeps it unchanged.
        selectedGoods.value = ArrayList(selectedGoods.value?.filter { !it.isSelected } ?: arrayListOf())
    }

    /**
     * Leaves checkNumber as it was, so call updateCheckNumber afterwards if the total is shown.
     */
    fun resetAllData() {
        isEdit.value = false
        selectedGoods.value = arrayListOf()
    }

    /**
     * Serializes the full items, unlike submitGoodsJson, which sends only three fields per item.
     */
    fun getSelectedGoodsJson(): String = GsonUtils.toJson(selectedGoods.value)

    /**
     * 提交用的商品：goods_id、goods_sku_id、number
     */
    protected fun submitGoodsJson(): String = GsonUtils.toJson(selectedGoods.value?.map {
        // Each item becomes, for example, {goods_id: 7, goods_sku_id: 12, number: 3}.
        mapOf("goods_id" to it.goods_id, "goods_sku_id" to it.sku_id, "number" to it.inputNumber)
    })

    /**
     * 当前仓库 id
     */
    protected suspend fun warehouseId(): Int? = purchaseApi.warehouseInfo().dataConvert()?.warehouse_id

    /**
     * Current epoch time in seconds as an Int. Integer division drops the milliseconds.
     */
    protected fun nowSeconds(): Int = (System.currentTimeMillis() / 1000).toInt()
}
