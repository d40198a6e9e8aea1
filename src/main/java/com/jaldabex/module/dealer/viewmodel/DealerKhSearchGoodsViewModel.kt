/*
 * Pages through selectable goods specs from the server. Each row is marked checked when its
 * goods_sku_id is already in selectGoodsSkuId.
 */
package com.jaldabex.module.dealer.viewmodel

import com.jaldabex.module.dealer.api.DealerApi
import com.jaldabex.module.dealer.bean.DealerKhSkuInfo
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 客户专属价可选的商品规格，type 为商品类型（门店/推广带货）
 */
class DealerKhSearchGoodsViewModel(val type: String?, val repository: DealerApi) :
    BaseRefreshViewModelSl<DealerKhSkuInfo>() {
    var keyword: String? = null
    val selectGoodsSkuId = ArrayList<String>()

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            // A null keyword and a null type are both sent as empty strings rather than left out.
            val list = repository.getKhSelectGoodsListMzeM(keyword ?: "", page, type = type ?: "")
                .dataConvertWithLoadState(loadState, page)
            // isCheck is recomputed from selectGoodsSkuId on every load, so it follows the id list
            // rather than any earlier value.
            list?.forEach { it.isCheck = selectGoodsSkuId.contains(it.goods_sku_id) }
            doSuccess(option, list)
        }
    }
}
