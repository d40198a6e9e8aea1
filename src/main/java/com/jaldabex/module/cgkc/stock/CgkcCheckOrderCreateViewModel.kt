/*
 * Extends the shared goods-selection model with the surplus and shortage totals for a stock check,
 * and with the call that submits the check. Each goods' entered count is compared with its stock.
 */
package com.jaldabex.module.cgkc.stock

import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.WarehouseInfo
import tools.shenle.slbaseandroid.baseall.launchWithDialog

/**
 * 盘点单创建：盘点量与库存的差为盘盈（正）或盘亏（负）
 */
class CgkcCheckOrderCreateViewModel(purchaseApi: PurchaseApi) : CgkcGoodsSelectViewModel(purchaseApi) {

    /**
     * Sums only the positive differences. For example, the entries (input 5, stock 3) and (input
     * 2, stock 4) give 2.
     */
    val checkPlusNumber: Int
        get() = selectedGoods.value?.sumOf { diff(it.inputNumber, it.total_number).coerceAtLeast(0) } ?: 0

    /**
     * Sums only the negative differences, so the same two entries give -2. The result is always
     * zero or negative.
     */
    val checkMinusNumber: Int
        get() = selectedGoods.value?.sumOf { diff(it.inputNumber, it.total_number).coerceAtMost(0) } ?: 0

    /**
     * A null stock counts as 0, so the whole entered count becomes surplus.
     */
    private fun diff(input: Int, total: Int?) = input - (total ?: 0)

    fun createOrder(warehouse: WarehouseInfo?, remark: String) {
        launchWithDialog {
            purchaseApi.addCheckOrder(warehouse?.warehouse_id, remark, submitGoodsJson())
                .dataConvertWithTs(showToastStrM, "盘点单创建成功")
            // Runs only after dataConvertWithTs returns. If that call throws, the chosen goods
            // stay selected.
            resetAllData()
        }
    }
}
