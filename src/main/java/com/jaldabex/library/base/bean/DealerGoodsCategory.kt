/*
 * Models a dealer goods category as an expandable tree node whose children are nested categories.
 * It also exposes the shared name/id interface, where baseName reads and writes category, baseId
 * reads id and baseOtherId reads pid.
 */
package com.jaldabex.library.base.bean

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.jaldabex.library.base.inteface.BaseNameIdInterface

@Keep
data class DealerGoodsCategory(
    var category: String? = null,
    var children: MutableList<DealerGoodsCategory>? = null,
    var create_time: String? = null,
    var id: String? = null,
    var level: Int? = 1,
    var is_disable: Int? = 0,
    var pid: String? = null,
    var sort: String? = null
) : BaseExpandNode(), BaseNameIdInterface {
    override var is_check: Boolean = false
    override var position: Int = 0

    override var baseName: String?
        get() {

            return category
        }
        set(name) {
            category = name
        }

    override val baseId: String?
        get() {

            return id
        }

    override val baseOtherId: String?
        get() {

            return pid
        }

    override val childNode: MutableList<BaseNode>
        get() {
            // When children is set, the same list is returned through an unchecked cast, so edits
            // to the result change children; when it is null, a fresh empty list is returned and
            // nothing is stored.
            return children as MutableList<BaseNode>? ?: mutableListOf()
        }
}
