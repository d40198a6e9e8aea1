/*
 * Holds the cart page's data in cartBeanM. getCartList loads the cart with load-state handling.
 * Each edit (check, quantity, unit or delete) sends its change under a dialog and then reloads the
 * whole cart through reloadCart. checkout posts the confirmed order to checkOutM, and isEdit is
 * page state that none of the requests here read.
 */
package com.valvoza.shuzhigyl.viewmodel

import androidx.lifecycle.MutableLiveData
import com.valvoza.shuzhigyl.bean.CartBean
import com.valvoza.shuzhigyl.bean.ConfirmOrder
import com.valvoza.shuzhigyl.main.api.Api
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launch
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 首页 采购车
 */
class HomeCartViewModel(val repository: Api) : BaseViewModelSl() {
    /**
     * 编辑(删除)模式
     */
    var isEdit = false

    val cartBeanM = MutableLiveData<CartBean?>()
    fun getCartList() {
        launchWithLoadState {
            // run assigns the result even when it is null, so a null response or conversion clears
            // cartBeanM. Observers must handle null.
            repository.getCartListM()?.dataConvertWithLoadState<CartBean>(loadState).run {
                cartBeanM.value = this
            }
        }
    }

    /**
     * 改动后重新取采购车，不切换页面状态
     */
    private suspend fun reloadCart() {
        // No loadState is passed, so this refresh does not go through the page's load-state
        // handling. A null result still clears cartBeanM.
        repository.getCartListM()?.dataConvert<CartBean>().run {
            cartBeanM.value = this
        }
    }

    /**
     * 选中/取消选中，cart_id 多个以逗号分隔
     */
    fun changeCheck(cart_id: String?, isChecked: Boolean) {
        launchWithDialog {
            // isChecked is sent as 1 or 0. The reply body is not used, and the reload that follows
            // shows the server's new state.
            repository.changeCartCheckM(cart_id, if (isChecked) 1 else 0)?.dataConvert()
            reloadCart()
        }
    }

    fun changeCartNum(cart_id: String?, num: Int) {
        launchWithDialog {
            // The quantity is sent as given. The reloaded cart then shows what the server kept.
            repository.changeCartNumM(cart_id, num)?.dataConvert()
            reloadCart()
        }
    }

    fun changeCartUnit(cart_id: String?, unit_id: String?) {
        launchWithDialog {
            repository.changeCartUnitM(cart_id, unit_id)?.dataConvert()
            reloadCart()
        }
    }

    /**
     * 移除商品，ids 多个以逗号分隔；type 1 清空失效商品
     */
    fun delCartGoods(ids: String?, type: Int = 0) {
        launchWithDialog {
            // type defaults to 0, an ordinary removal. In both cases the reload after it refreshes
            // the list.
            repository.delCartGoodsM(ids, type)?.dataConvertWithTs(showToastStrM)
            reloadCart()
        }
    }

    /**
     * 失效商品加入收藏夹，成功后回调
     */
    fun collectGoods(goods_id: String?, success: () -> Unit) {
        launch {
            repository.setGoodsCollectionM(goods_id, 1)?.dataConvertWithTs(showToastStrM)
            // success runs inside the coroutine after the request, without a dialog and without
            // reloading the cart.
            success()
        }
    }

    val checkOutM = MutableLiveData<ConfirmOrder>()

    /**
     * 结算，cart_ids 为 json 数组
     */
    fun checkout(cart_ids: String) {
        launchWithDialog {
            // Only a non-null order is posted to checkOutM.
            repository.cartCheckoutM(cart_ids)?.dataConvert()?.let {
                checkOutM.value = it
            }
        }
    }
}
