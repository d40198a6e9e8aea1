/*
 * One refund goods row, shown as a non-header section item. A quantity dialog passes typed text to
 * inputNumberChanged, and inputNumberConfirm validates that text before storing it in
 * checked_count.
 */
package com.jaldabex.module.ddgl.bean

import com.chad.library.adapter.base.entity.SectionEntity
import com.jaldabex.module.ddgl.activity.DdglDKRefundSubmitActivity

/**
 * 售后单 / 代客售后里的一行商品；checked、checked_count 为代客售后页面上的选择，
 * 数量最多为 goods_number
 */
data class DdglRefundGoodsItem(
    var goods_id: Int? = null,
    var goods_name: String? = null,
    var goods_thumbnail: String? = null,
    var sku_name: String? = null,
    var goods_price: String? = null,
    var goods_number: Int? = null,
    var act_flag: String? = null,
    var refund_number: Int? = null,
    var refund_reason: String? = null,
    var attachment: String? = null,
    var checked: Boolean = false,
    var checked_count: Int = 0,
) : SectionEntity {
    /**
     * 售后单里的商品没有分组标题行
     */
    override val isHeader: Boolean
        get() = false

    /**
     * 输入框里正在输入的数量，确认后才写入 checked_count
     */
    @Transient
    private var inputNumber: String? = null

    fun inputNumberChanged(content: String) {
        inputNumber = content
    }

    /**
     * 确认输入的数量；数量不对时返回提示(弹窗不关)，否则写入并刷新列表
     */
    fun inputNumberConfirm(activity: DdglDKRefundSubmitActivity): Any? {
        // When nothing was typed, the stored count is validated again.
        val text = (inputNumber ?: checked_count.toString()).trim()
        val count = text.toIntOrNull() ?: return "数量输入错误"
        // The accepted range is 0 to goods_number, and a null goods_number counts as 0. For
        // example, with goods_number 3, an input of 5 returns the limit message and keeps the old
        // count.
        if (count < 0 || count > (goods_number ?: 0)) {
            return "最多可售后${goods_number ?: 0}件"
        }
        checked_count = count
        inputNumber = null
        activity.adapter?.notifyDataSetChanged()
        return null
    }
}
