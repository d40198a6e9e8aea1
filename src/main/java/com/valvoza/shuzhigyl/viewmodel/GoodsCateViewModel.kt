/*
 * Keeps the category pages' state in LiveData. getCartNum asks the repository for the cart count
 * in a coroutine and posts it to cartNumM.
 */
package com.valvoza.shuzhigyl.viewmodel

import androidx.lifecycle.MutableLiveData
import com.valvoza.shuzhigyl.bean.CartNumBean
import com.valvoza.shuzhigyl.main.api.Api
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launch

/**
 * 分类页及分类商品列表页：采购车数量，以及分类页是否收起筛选栏(选中有子分类的分类时收起)
 */
class GoodsCateViewModel(val repository: Api) : BaseViewModelSl() {
    val mHideSelectorM = MutableLiveData<Boolean>()

    val cartNumM = MutableLiveData<Int>()
    fun getCartNum() {
        launch {
            // If the call or the conversion yields null, cartNumM keeps its last value.
            repository.getCartNumM()?.dataConvert<CartNumBean>()?.let {
                cartNumM.value = it.cart_number
            }
        }
    }
}
