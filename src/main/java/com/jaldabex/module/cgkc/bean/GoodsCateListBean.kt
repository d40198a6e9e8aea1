package com.jaldabex.module.cgkc.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 商品分类列表
 */
data class GoodsCateListBean(
    var data: ArrayList<GoodsCateItemBean>?
)

/**
 * 商品分类，children 为下级分类
 */
class GoodsCateItemBean(
    var id: Int?,
    var category: String?,
    var level: Int = 1,
    var children: ArrayList<GoodsCateItemBean>? = null
) : BaseExpandNode() {
    var isCheck: Boolean = false

    override val childNode: MutableList<BaseNode>
        get() = ArrayList<BaseNode>(children ?: arrayListOf())
}
