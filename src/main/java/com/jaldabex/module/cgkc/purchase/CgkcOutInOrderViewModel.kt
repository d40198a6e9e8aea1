/*
 * Loads the goods still waiting on one of three order kinds into goods, lets the page set each
 * line's realsInputNumber, then submits the time, remark and chosen lines. A load call has to
 * finish first. Until goods holds a list, changeNumber returns early and goodsJson has no lines to
 * send. The three submit calls share timeSeconds and goodsJson. They differ only in the endpoint,
 * and inOrderWarehouse also sends a warehouse id.
 */
package com.jaldabex.module.cgkc.purchase

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.PurchaseOrderWaitGoodsBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.TimeUtil

/**
 * Puts the waiting goods of a purchase order / customer order into the warehouse, or takes the
 * goods of a refund order out of it. Each goods line gets a quantity from 0 to surplus_number.
 */
class CgkcOutInOrderViewModel(var purchaseApi: PurchaseApi) : BaseViewModelSl() {

    /**
     * The items in this list are changed in place by changeNumber. Their realsInputNumber values
     * are what goodsJson sends.
     */
    val goods = MutableLiveData<List<PurchaseOrderWaitGoodsBean>>()

    /** yyyy-MM-dd HH:mm */
    val time = MutableLiveData<String?>(TimeUtil.get(java.util.Date(), "yyyy-MM-dd HH:mm"))

    var remark: String? = null

    fun purchaseOrderWaitGoods(orderId: Int) {
        launchWithLoadState {
            // A null result becomes an empty list, so observers always get a list and changeNumber
            // can work once any load has run.
            goods.value = purchaseApi.purchaseOrderWaitGoods(orderId).dataConvertWithLoadState(loadState) ?: emptyList()
        }
    }

    fun refundOrderWaitGoods(orderId: Int) {
        launchWithLoadState {
            goods.value = purchaseApi.refundOrderWaitGoods(orderId).dataConvertWithLoadState(loadState) ?: emptyList()
        }
    }

    fun inOrderWaitGoods(orderId: Int) {
        launchWithLoadState {
            // This endpoint wraps the lines, so the list is read from its goods field.
            goods.value = purchaseApi.inOrderWaitGoods(orderId).dataConvertWithLoadState(loadState)?.goods ?: emptyList()
        }
    }

    /**
     * A null surplus_number allows only 0. For example, with surplus 5, the value 6 is rejected
     * and 5 is accepted.
     */
    fun isNumberOk(number: Int, item: PurchaseOrderWaitGoodsBean): Boolean =
        number >= 0 && number <= (item.surplus_number ?: 0)

    /**
     * A null remark counts as length 0 and passes.
     */
    fun isRemarkOk(): Boolean = (remark?.length ?: 0) <= 50

    private fun changeNumber(skuId: Int?, change: (PurchaseOrderWaitGoodsBean) -> Int) {
        val list = goods.value ?: return
        // Only the first line with a matching sku is changed. An unknown sku changes nothing.
        list.find { it.goods_sku_id == skuId }?.let {
            // The result is clamped. With surplus 5, a plus from 5 stays 5, and a minus from 0
            // gives -1, which is clamped to 0.
            it.realsInputNumber = change(it).coerceIn(0, it.surplus_number ?: 0)
        }
        // The same list is set again because the item was changed in place. Setting it again
        // notifies observers.
        goods.value = list
    }

    fun plusNumber(skuId: Int?) = changeNumber(skuId) { it.realsInputNumber + 1 }

    fun minusNumber(skuId: Int?) = changeNumber(skuId) { it.realsInputNumber - 1 }

    fun updateNumber(number: Int, skuId: Int?) = changeNumber(skuId) { number }

    /**
     * An empty time falls back to the current moment. Milliseconds are divided by 1000, so
     * 1,700,000,000,000 becomes 1,700,000,000 seconds.
     */
    private fun timeSeconds(): Int =
        ((if (time.value.isNullOrEmpty()) System.currentTimeMillis()
        else TimeUtil.getStringToDate(time.value, "yyyy-MM-dd HH:mm")) / 1000).toInt()

    /** The lines with a quantity, as a JSON array of sku and quantity. */
    private fun goodsJson(): String = GsonUtils.toJson(
        goods.value?.filter { it.realsInputNumber > 0 }?.map {
            // Lines with quantity 0 were filtered out above, so only lines with a quantity reach
            // the request.
            mapOf("goods_id" to it.goods_id, "goods_sku_id" to it.goods_sku_id, "number" to it.realsInputNumber)
        } ?: emptyList<Map<String, Any?>>()
    )

    fun purchaseOrderIn(orderId: Int, callback: () -> Unit) {
        launchWithDialog {
            purchaseApi.purchaseOrderIn(orderId, timeSeconds(), remark, goodsJson()).dataConvert()
            // The callback runs only after dataConvert returns. If the call throws, the callback
            // is skipped.
            callback.invoke()
        }
    }

    fun refundOrderOut(orderId: Int, callback: () -> Unit) {
        launchWithDialog {
            purchaseApi.refundOrderOut(orderId, timeSeconds(), remark, goodsJson()).dataConvert()
            callback.invoke()
        }
    }

    fun inOrderWarehouse(orderId: Int, warehouseId: Int?, callback: () -> Unit) {
        launchWithDialog {
            purchaseApi.inOrderWarehouse(orderId, warehouseId, timeSeconds(), remark, goodsJson()).dataConvert()
            callback.invoke()
        }
    }
}
