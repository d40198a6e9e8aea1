/*
 * Holds the purchase or refund order being written and sends it through PurchaseApi. The page
 * fills selectedGoods, the supplier and the discount or refund price, then calls
 * updateRealTotalMoney to derive realTotalMoney. The add methods build their requests from those
 * same values. Every list change edits the held ArrayList in place and then sets it back as the
 * value, because LiveData only notifies observers on setValue.
 */
package com.jaldabex.module.cgkc.purchase

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.CgkcPurchaseCreateBean
import com.jaldabex.module.cgkc.bean.StockGoodsInfoBean
import com.jaldabex.module.cgkc.bean.SupplierItemBean
import com.jaldabex.module.cgkc.bean.WarehouseInfo
import java.math.BigDecimal
import java.math.RoundingMode
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.TimeUtil

/**
 * A purchase or refund order being written: supplier, chosen goods with their quantity and price,
 * the discount (purchase) or refund price (refund), and the edit / delete state of the list.
 */
class CgkcOrderCreateViewModel(
    var createOrderType: CreateOrderType,
    var supplier: SupplierItemBean?,
    var purchaseApi: PurchaseApi
) : BaseViewModelSl() {

    val selectedGoods = MutableLiveData<ArrayList<StockGoodsInfoBean>>(ArrayList())

    val isEdit = MutableLiveData(false)

    /**
     * Starts as the supplier passed in; resetAllData restores it.
     */
    val supplierItemBean = MutableLiveData<SupplierItemBean?>(supplier)

    /** 实付金额 (purchase: goods total less the discount; refund: the refund price) */
    val realTotalMoney = MutableLiveData<String>()

    /** 优惠 */
    val preferential = MutableLiveData<String?>()

    /** 退货价 */
    val refundMoney = MutableLiveData<String?>()

    /** 单据日期 yyyy-MM-dd */
    var time: String? = TimeUtil.getDateToString(System.currentTimeMillis())

    /**
     * JvmName renames these functions so they do not clash on the JVM with the getters generated
     * for the properties of the same name.
     */
    @JvmName("selectedGoodsLiveData")
    fun getSelectedGoods(): MutableLiveData<ArrayList<StockGoodsInfoBean>> = selectedGoods

    @JvmName("isEditLiveData")
    fun isEdit(): MutableLiveData<Boolean> = isEdit

    val isHasSupplier: Boolean
        get() = supplierItemBean.value != null

    /**
     * Sum of the typed quantities, or 0 when there is no list.
     */
    val goodsInputNum: Int
        get() = selectedGoods.value?.sumOf { it.inputNumber } ?: 0

    val selectedGoodsJson: String
        get() = GsonUtils.toJson(selectedGoods.value ?: ArrayList<StockGoodsInfoBean>())

    /**
     * False for a null or empty list, so an empty list never counts as all selected.
     */
    val isAllSelectDelete: Boolean
        get() = selectedGoods.value?.let { it.isNotEmpty() && it.all { goods -> goods.isSelected } } == true

    /**
     * Null or unparsable text counts as zero, so "abc" gives 0.
     */
    private fun decimal(value: String?): BigDecimal = value?.toBigDecimalOrNull() ?: BigDecimal.ZERO

    /** The sum of price x quantity of the chosen goods. */
    private fun goodsTotalMoney(): BigDecimal =
        selectedGoods.value?.fold(BigDecimal.ZERO) { sum, goods ->
            sum.add(decimal(goods.inputPrice).multiply(BigDecimal(goods.inputNumber)))
        } ?: BigDecimal.ZERO

    /**
     * @param isGoodsChanged true when the goods, quantities or prices changed: a refund then takes
     * the goods total as its refund price again; false keeps the refund price typed in.
     */
    fun updateRealTotalMoney(isGoodsChanged: Boolean) {
        val total = goodsTotalMoney()
        if (createOrderType == CreateOrderType.Purchase) {
            // Example: goods at 2.50 x 3 and 1 x 2 total 9.50. A discount of 1.005 leaves 8.495,
            // shown as 8.50 by HALF_UP. A discount of 10 would go below zero and is shown as 0.00.
            var real = total.subtract(decimal(preferential.value))
            if (real.signum() < 0) real = BigDecimal.ZERO
            realTotalMoney.value = real.setScale(2, RoundingMode.HALF_UP).toPlainString()
        } else {
            // For every type other than Purchase, the refund price is reset to the goods total if
            // the goods changed or the field is empty. A typed 5 therefore survives a call with
            // false and gives 5.00.
            if (isGoodsChanged || refundMoney.value.isNullOrEmpty()) {
                refundMoney.value = total.setScale(2, RoundingMode.HALF_UP).toPlainString()
            }
            realTotalMoney.value = decimal(refundMoney.value).setScale(2, RoundingMode.HALF_UP).toPlainString()
        }
    }

    fun updateSelectedGoods(list: ArrayList<StockGoodsInfoBean>) {
        selectedGoods.value = list
    }

    fun updateSupplier(item: SupplierItemBean?) {
        supplierItemBean.value = item
    }

    /**
     * Toggles only the first goods with this sku; a null skuId matches goods whose sku_id is null.
     */
    fun updateSelectedDelete(skuId: Int?) {
        val list = selectedGoods.value ?: return
        list.find { it.sku_id == skuId }?.let { it.isSelected = !it.isSelected }
        selectedGoods.value = list
    }

    fun resetSelectedDelete() {
        val list = selectedGoods.value ?: return
        list.forEach { it.isSelected = false }
        selectedGoods.value = list
    }

    fun updateAllSelectedDelete() {
        val list = selectedGoods.value ?: return
        // Read before the loop, because the loop changes what isAllSelectDelete returns. If all
        // goods are marked, every mark is cleared; otherwise every goods is marked.
        val select = !isAllSelectDelete
        list.forEach { it.isSelected = select }
        selectedGoods.value = list
    }

    /** Removes the goods picked for deletion. */
    fun delete() {
        val list = selectedGoods.value ?: return
        list.removeAll { it.isSelected }
        selectedGoods.value = list
    }

    /**
     * Removes every goods with this sku, not just the first.
     */
    fun deleteBySkuId(skuId: Int?) {
        val list = selectedGoods.value ?: return
        list.removeAll { it.sku_id == skuId }
        selectedGoods.value = list
    }

    fun resetAllData() {
        selectedGoods.value = ArrayList()
        isEdit.value = false
        preferential.value = null
        refundMoney.value = null
        supplierItemBean.value = supplier
        time = TimeUtil.getDateToString(System.currentTimeMillis())
        // Passing true recomputes from the now empty list, so realTotalMoney becomes 0.00, and for
        // refunds refundMoney does too.
        updateRealTotalMoney(true)
    }

    /** The goods as the server takes them: a JSON array of sku, quantity and price. */
    private fun goodsJson(): String {
        // Goods with quantity 0 are left out, a null price is sent as "0", and mapOf keeps the key
        // order shown.
        val goods = selectedGoods.value?.filter { it.inputNumber != 0 }?.map {
            mapOf(
                "goods_id" to it.goods_id,
                "goods_sku_id" to it.sku_id,
                "number" to it.inputNumber,
                "price" to (it.inputPrice ?: "0"),
            )
        } ?: emptyList()
        return GsonUtils.toJson(goods)
    }

    /**
     * A null or empty date means now; either value is divided by 1000 and truncated to Int.
     */
    private fun timeSeconds(time: String?): Int =
        ((if (time.isNullOrEmpty()) System.currentTimeMillis() else TimeUtil.getStringToDate(time, "yyyy-MM-dd")) / 1000).toInt()

    fun addPurchaseOrder(
        warehouseInfo: WarehouseInfo?,
        info: OrderCreateInfoModel,
        callback: (CgkcPurchaseCreateBean) -> Unit
    ) {
        launchWithDialog {
            // Sends the goods total and the discount separately at two decimals, and takes the
            // date from info rather than the time field. callback runs only when dataConvert
            // yields a result.
            purchaseApi.addPurchaseOrder(
                supplierItemBean.value?.supplier_id,
                warehouseInfo?.warehouse_id,
                goodsTotalMoney().setScale(2, RoundingMode.HALF_UP).toPlainString(),
                decimal(preferential.value).setScale(2, RoundingMode.HALF_UP).toPlainString(),
                timeSeconds(info.time),
                goodsJson(),
                info.remark
            ).dataConvert()?.let { callback(it) }
        }
    }

    fun addRefundOrder(
        warehouseInfo: WarehouseInfo?,
        info: OrderCreateInfoModel,
        callback: (CgkcPurchaseCreateBean) -> Unit
    ) {
        launchWithDialog {
            // Sends realTotalMoney as it stands, so updateRealTotalMoney must have run for it to
            // hold the refund price. callback runs only on a non-null result.
            purchaseApi.addRefundOrder(
                supplierItemBean.value?.supplier_id,
                warehouseInfo?.warehouse_id,
                timeSeconds(info.time),
                info.remark,
                realTotalMoney.value,
                goodsJson()
            ).dataConvert()?.let { callback(it) }
        }
    }
}
