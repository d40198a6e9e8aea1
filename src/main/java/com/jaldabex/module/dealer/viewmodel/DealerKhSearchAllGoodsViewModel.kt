/*
 * Holds the goods picked for customer-specific prices, split into two lists, plus a change flag
 * that isChange only reads back.
 */
package com.jaldabex.module.dealer.viewmodel

import com.jaldabex.module.dealer.bean.DealerKhSkuInfo
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl

/**
 * 客户专属价选商品页共用的已选商品：selectGoodsList 门店商品，selectGoodsTgList 推广带货商品
 */
class DealerKhSearchAllGoodsViewModel : BaseViewModelSl() {
    val selectGoodsList = ArrayList<DealerKhSkuInfo>()
    val selectGoodsTgList = ArrayList<DealerKhSkuInfo>()

    /**
     * 选择有过改动
     */
    var change: Boolean = false
    val isChange: Boolean
        get() = change
}
