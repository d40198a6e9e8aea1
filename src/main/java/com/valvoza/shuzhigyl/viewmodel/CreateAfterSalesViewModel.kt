/*
 * Drives the after-sales form. getKtGoodsList loads the goods that can be returned for order_id
 * into shSelectGoodsM. changeUnit edits an item in place and recomputes goods_amount on that same
 * loaded object. addSh submits the form fields with the chosen goods as JSON. changeUnit posts to
 * one of two LiveData, so the page can redraw the whole list or only the total. The upload base
 * class is built with commentApi.
 */
package com.valvoza.shuzhigyl.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.library.base.repository.api.CommentApi
import com.jaldabex.library.base.viewmodel.BaseUpLoadViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valvoza.shuzhigyl.bean.GoodsUnit
import com.valvoza.shuzhigyl.bean.ShSelectGoodItem
import com.valvoza.shuzhigyl.bean.ShSelectGoods
import com.valvoza.shuzhigyl.bean.ShSubmitGoods
import com.valvoza.shuzhigyl.main.api.Api
import java.math.BigDecimal
import java.math.RoundingMode
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState
import tools.shenle.slbaseandroid.tool.GsonUtils

/**
 * 申请售后：载入订单可退的商品，按所填数量和单位算商品总额，提交申请(附件经 BaseUpLoadViewModel 上传)
 */
class CreateAfterSalesViewModel(
    val order_id: String?,
    val repository: Api,
    commentApi: CommentApi
) : BaseUpLoadViewModel(commentApi) {
    /**
     * 整体载入(或换单位后)的商品和总额
     */
    val shSelectGoodsM: MutableLiveData<ShSelectGoods> by lazy { MutableLiveData<ShSelectGoods>() }

    /**
     * 改数量后只更新总额
     */
    val shSelectGoodsItemM: MutableLiveData<ShSelectGoods> by lazy { MutableLiveData<ShSelectGoods>() }
    /**
     * Form fields the page sets before calling addSh, which reads them when its coroutine runs.
     */
    var consult_amount: String? = null
    var attachment: String? = null
    var remarks: String? = null

    fun getKtGoodsList() {
        launchWithLoadState {
            repository.getKtGoodsListM(order_id).dataConvertWithLoadState(loadState)?.let {
                shSelectGoodsM.value = it
            }
        }
    }

    /**
     * item 换成 unit(带单价时单价随之改变)，goods_number 不为 null 时改 item 的数量，
     * 再按 goods 每项的 单价 x 数量 重算商品总额；refreshList 为 true 时整个列表重新显示
     */
    fun changeUnit(
        goods: List<ShSelectGoodItem>?,
        item: ShSelectGoodItem?,
        unit: GoodsUnit?,
        goods_number: String?,
        refreshList: Boolean
    ) {
        // The item is edited in place, so the change shows in any list that holds the same object.
        if (item != null) {
            if (unit != null) {
                item.unit_id = unit.unit_id
                item.unit_name = unit.unit_name
                // A unit without a price keeps the item's current price.
                unit.goods_price?.let { item.goods_price = it }
            }
            if (goods_number != null) {
                item.goods_number = goods_number
            }
        }
        // Without loaded goods the item is still updated, but no total is computed or posted.
        val selectGoods = shSelectGoodsM.value ?: return
        var amount = BigDecimal.ZERO
        (goods ?: selectGoods.goods)?.forEach {
            // Items whose number or price is missing or not numeric are skipped; for example, 2 x
            // "12.50" plus 3 x "" gives 25.00.
            val number = it.goods_number?.toBigDecimalOrNull() ?: return@forEach
            val price = it.goods_price?.toBigDecimalOrNull() ?: return@forEach
            // BigDecimal keeps the amounts exact in decimal, which Double would not.
            amount += price.multiply(number)
        }
        // Rounds HALF_UP to two places, so 10.005 becomes 10.01; toPlainString avoids exponent
        // notation.
        selectGoods.goods_amount = amount.setScale(2, RoundingMode.HALF_UP).toPlainString()
        if (refreshList) {
            // The same object is posted again, and LiveData still notifies its observers.
            shSelectGoodsM.value = selectGoods
        } else {
            shSelectGoodsItemM.value = selectGoods
        }
    }

    /**
     * 提交成功后通知订单和退货单列表刷新，并关闭页面
     */
    fun addSh(goods: List<ShSubmitGoods>) {
        launchWithDialog {
            repository.addShM(order_id, consult_amount, attachment, remarks, GsonUtils.toJson(goods))
                .dataConvertWithTs(showToastStrM, "提交成功")
            // Both event channels receive the order id, or an empty string when it is null.
            LiveEventBus.get("order_sh_refresh", String::class.java).post(order_id ?: "")
            LiveEventBus.get("order_refresh", String::class.java).post(order_id ?: "")
            // Reached only after the submit line above has returned.
            isCloseActivity.value = true
        }
    }
}
