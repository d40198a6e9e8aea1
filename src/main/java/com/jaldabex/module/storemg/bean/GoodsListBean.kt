package com.jaldabex.module.storemg.bean

/**
 * 提交活动商品时的商品 id 和排序
 */
class GoodsListBean(
    var goods_id: Int,
    var sort: Int,
)
