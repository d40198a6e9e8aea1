/*
 * Models a unit row for the node adapter.
 */
package com.jaldabex.module.dealer.bean

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 计量单位
 */
data class UnitBean(
    var unit_id: String? = null,
    var unit_name: String? = null
) : BaseNode() {
    var is_check: Boolean = false

    /**
     * Null children make every unit a leaf with nothing to expand.
     */
    override val childNode: MutableList<BaseNode>?
        get() = null
}
