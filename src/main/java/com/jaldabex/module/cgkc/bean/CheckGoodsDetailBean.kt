package com.jaldabex.module.cgkc.bean

import com.jaldabex.library.base.bean.Gallay

/**
 * 商品详情（库存、盘点、出入库、采购、退货各单据中的商品）
 */
data class CheckGoodsDetailBean(
    var goods_id: Int?,
    var goods_name: String?,
    var item_name: String?,
    var gallery: ArrayList<Gallay>?,
    var sale_price: String?,
    var purchase_price: String?,
    var cost_price: String?,
    var total_number: Int?,
    var available_inventory: Int?,
    var lock_inventory: Int?,
    var goods_price: String?,
    var goods_number: Int?,
    var in_number: Int?,
    var out_number: Int?,
    var number: Int?,
    var cost: String?,
    var purchase_number: Int?,
    var check_number: Int?,
    var check_goods_number: Int?,
    var return_price: String?,
    var return_number: Int?,
    var brand_name: String? = null,
    var category_name: String? = null
)
