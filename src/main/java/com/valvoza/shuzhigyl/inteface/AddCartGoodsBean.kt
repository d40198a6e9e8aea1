package com.valvoza.shuzhigyl.inteface

/**
 * 加入采购车的一个商品规格单位及订购数
 */
data class AddCartGoodsBean(
    var goods_id: String?,
    var goods_number: Int?,
    var goods_sku_id: String?,
    var unit_id: String?
) {
    /**
     * 订单里的商品再次加入采购车，订单给的订购数是文字
     */
    constructor(
        goods_id: String?,
        goods_number: String?,
        goods_sku_id: String?,
        unit_id: String?
    ) : this(goods_id, goods_number?.toIntOrNull(), goods_sku_id, unit_id)
}
