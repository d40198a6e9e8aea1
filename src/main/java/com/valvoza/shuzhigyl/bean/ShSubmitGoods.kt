package com.valvoza.shuzhigyl.bean

/**
 * 提交售后申请时的一个退货商品，return_unit_id 为退货所用的单位
 */
data class ShSubmitGoods(
    var goods_id: String? = null,
    var goods_sku_id: String? = null,
    var unit_id: String? = null,
    var goods_number: String? = null,
    var remarks: String? = null,
    var is_gift: Int? = null,
    var rec_id: String? = null,
    var return_unit_id: String? = null
)
