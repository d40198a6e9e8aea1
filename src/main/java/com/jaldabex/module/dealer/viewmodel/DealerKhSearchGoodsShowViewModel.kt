/*
 * Shows a local list rather than server data. getDataList filters selectGoods in memory and hands
 * the result straight to the refresh base, with no request and no coroutine.
 */
package com.jaldabex.module.dealer.viewmodel

import com.jaldabex.module.dealer.bean.DealerKhSkuInfo
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.http.LoadState

/**
 * 已选的客户专属价商品（type "2" 门店商品，其他为推广带货商品），keyword 按名称筛选
 */
class DealerKhSearchGoodsShowViewModel(val type: String?) : BaseRefreshViewModelSl<DealerKhSkuInfo>() {
    var keyword: String? = null
    val selectGoods = ArrayList<DealerKhSkuInfo>()

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        val key = keyword
        // Matching is a case-sensitive substring test on goods_name, and a null name never
        // matches. page is ignored, so every page returns the same filtered list.
        val list = if (key.isNullOrEmpty()) selectGoods.toList()
        else selectGoods.filter { it.goods_name?.contains(key) == true }
        loadState.value = if (list.isEmpty()) LoadState.Empty() else LoadState.Success()
        doSuccess(option, list)
    }
}
