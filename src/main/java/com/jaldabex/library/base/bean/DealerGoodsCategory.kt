package com.jaldabex.library.base.bean

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.jaldabex.library.base.inteface.BaseNameIdInterface

@Keep
data class DealerGoodsCategory(
    var category: String? = null,
    var children: List<DealerGoodsCategory>? = null,
    var create_time: String? = null,
    var id: String? = null,
    var level: Int? = 1,
    var is_disable: Int? = 0,
    var pid: String? = null,
    var sort: String? = null
) : BaseExpandNode(), BaseNameIdInterface {
    /**
     * Outside the constructor, so check state and position stay out of equals, hashCode and copy.
     */
    private var is_check: Boolean = false
    private var position: Int = 0

    /**
     * 获取位置
     */
    override fun getPosition(): Int {

        return position
    }

    /**
     * 设置位置
     */
    override fun setPosition(position: Int) {
        this.position = position
    }

    override fun getBaseName(): String? {

        return category
    }

    override fun setBaseName(name: String?) {
        category = name
    }

    override fun getBaseId(): String? {

        return id
    }

    /**
     * The other id is the parent id pid.
     */
    override fun getBaseOtherId(): String? {

        return pid
    }

    override fun is_check(): Boolean {
        return this.is_check
    }

    override fun set_check(isCheck: Boolean) {
        this.is_check = isCheck
    }

    override fun getChildNode(): MutableList<BaseNode> {
        // A null children list gives a fresh empty list on every call, so nodes added to it are
        // not kept.
        return children as MutableList<BaseNode>? ?: mutableListOf()
    }
}
