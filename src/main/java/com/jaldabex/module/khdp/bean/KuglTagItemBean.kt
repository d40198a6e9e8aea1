/*
 * Customer tag that fits both the adapter's node tree and the shared name/id interface. baseName
 * reads and writes tag_name and baseId returns tag_id; it reports no other id and no children, so
 * it is always a leaf. _check is a second handle on is_check.
 */
package com.jaldabex.module.khdp.bean

import com.chad.library.adapter.base.entity.node.BaseNode
import com.jaldabex.library.base.inteface.BaseNameIdInterface

data class KuglTagItemBean(
    var tag_id: String? = null,
    var tag_name: String? = null
) : BaseNode(), BaseNameIdInterface {
    override var is_check: Boolean = false
    override var position: Int = 0

    var _check: Boolean
        get() = is_check
        /**
         * is_check's setter also compiles to set_check on the JVM, so without a distinct name the
         * two setters would clash.
         */
        @JvmName("set_checkValue")
        set(value) {
            is_check = value
        }

    override var baseName: String?
        get() = tag_name
        set(value) {
            tag_name = value
        }

    override val baseId: String?
        get() = tag_id

    override val baseOtherId: String?
        get() = null

    /**
     * Null children keep the tag a leaf in the node tree.
     */
    override val childNode: MutableList<BaseNode>?
        get() = null
}
