/*
 * Serves as either a section header or a goods row in a sectioned list, through SectionEntity.
 */
package com.jaldabex.module.ddgl.bean

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * 订单里的一行商品；head 不为空时该行作为子单的标题行显示
 */
data class DdglOrderGoodsItem(
    var goods_id: Int? = null,
    var goods_sku_id: Int? = null,
    var order_son_id: Int? = null,
    var goods_name: String? = null,
    var goods_thumbnail: String? = null,
    var sku_name: String? = null,
    var goods_price: String? = null,
    var goods_number: Int? = null,
    var act_flag: String? = null,
    var click_order_id: String? = null,
    var head: DdglOrderListItem? = null,
) : SectionEntity {
    /**
     * Computed on each read, so setting head to null turns a header back into a goods row.
     */
    override val isHeader: Boolean
        get() = head != null
}
