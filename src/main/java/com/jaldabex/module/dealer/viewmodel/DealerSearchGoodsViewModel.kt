/*
 * Pages through goods to pick for an activity. The endpoint is chosen by type, and rows already in
 * selectGoodsSkuId are marked checked.
 */
package com.jaldabex.module.dealer.viewmodel

import com.jaldabex.module.dealer.api.DealerApi
import com.valvoza.shuzhigyl.bean.DealerGoods
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 活动里选择商品：type 0 优惠券商品 1 赠品 2 满额折商品 3 满赠商品 4 拼团商品（type_s 商品类型，order 排序）
 */
class DealerSearchGoodsViewModel(val type: Int, val repository: DealerApi) : BaseRefreshViewModelSl<DealerGoods>() {
    var keyword: String? = null
    var order: String? = null
    var type_s: String? = null
    var tag_index: Int = 0
    val selectGoodsSkuId = ArrayList<String>()
    val selectGoodsList = ArrayList<DealerGoods>()

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            val name = keyword ?: ""
            // Only 1, 2 and 4 have their own endpoint. 0, 3 and any other value use the general
            // goods list; for example, type 3 calls getDealerSelectGoodsListM.
            val bean = when (type) {
                1 -> repository.getDealerSelectGiftListM(name, page)
                2 -> repository.getDealerSelectGoodsListMzeM(name, page)
                // Only type 4 sends type_s and order, which default to "2" and "1". Other types
                // ignore both fields.
                4 -> repository.getDealerSelectPtGoodsListActM(name, type_s ?: "2", order ?: "1", page)
                else -> repository.getDealerSelectGoodsListM(name, page)
            }
            val list = bean.dataConvertWithLoadState(loadState, page)
            // isCheck is reset from the id list on every load, so it never carries over a previous
            // value.
            list?.forEach { it.isCheck = selectGoodsSkuId.contains(it.goods_sku_id) }
            doSuccess(option, list)
        }
    }
}
