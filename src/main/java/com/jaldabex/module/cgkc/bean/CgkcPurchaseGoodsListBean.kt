package com.jaldabex.module.cgkc.bean

/**
 * 可采购的商品列表
 */
data class CgkcPurchaseGoodsListBean(
    var data: ArrayList<StockGoodsItemBean>?
)
