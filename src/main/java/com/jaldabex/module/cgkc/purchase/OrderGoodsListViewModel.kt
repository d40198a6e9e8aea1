package com.jaldabex.module.cgkc.purchase

import com.jaldabex.module.cgkc.bean.StockGoodsInfoBean
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl

/**
 * Lists the goods handed in by the page that owns them (one page, no request).
 */
class OrderGoodsListViewModel(var operationType: Any?) : BaseRefreshViewModelSl<StockGoodsInfoBean>() {

    private var list: List<StockGoodsInfoBean> = emptyList()

    fun setList(goods: List<StockGoodsInfoBean>?) {
        list = goods ?: emptyList()
    }

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        doSuccess(option, if (page <= 1) list else emptyList())
    }
}
