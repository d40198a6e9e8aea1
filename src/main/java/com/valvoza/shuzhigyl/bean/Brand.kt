package com.valvoza.shuzhigyl.bean

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 品牌：筛选列表里的一项，也是商品列表头部的品牌信息(brand_info)
 */
data class Brand(
    var brand_id: String? = null,
    var brand_name: String? = null,
    var brand_logo: String? = null,
    var goods_number: String? = null
) : BaseNode() {
    /**
     * Outside the constructor, so the check state stays out of equals, hashCode and copy.
     */
    var is_check: Boolean = false

    /**
     * 品牌单选列表里没有下级
     */
    override val childNode: MutableList<BaseNode>?
        get() = null
}
