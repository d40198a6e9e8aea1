/*
 * Holds one spec name with its values, and reports that name as the check label along with check
 * and disable flags.
 */
package com.valvoza.shuzhigyl.bean

import com.valvoza.shuzhigyl.dealer.holder.CheckInteface

/**
 * 规格名(如 "颜色")及其规格值
 */
data class AttrBean(
    override var attr_id: String? = null,
    var attr_name: String? = null,
    var attr: MutableList<AttrItem>? = null
) : CheckInteface {
    override var is_check: Boolean = false
    override var is_disable: Boolean = false

    /**
     * Mirrors attr_name, so renaming the spec renames its label.
     */
    override val check_name: String?
        get() = attr_name
}
