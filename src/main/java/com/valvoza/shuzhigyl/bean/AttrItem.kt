/*
 * Holds one spec value, tied to its spec name by attr_id, and reports the value text as its check
 * label.
 */
package com.valvoza.shuzhigyl.bean

import com.valvoza.shuzhigyl.dealer.holder.CheckInteface

/**
 * 规格值，如 "红色"
 */
data class AttrItem(
    var item_id: String? = null,
    var item: String? = null,
    override var attr_id: String? = null
) : CheckInteface {
    override var is_check: Boolean = false
    override var is_disable: Boolean = false

    override val check_name: String?
        get() = item
}
