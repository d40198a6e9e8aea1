package com.jaldabex.library.base.bean

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.node.BaseNode
import com.jaldabex.library.base.inteface.BaseNameIdInterface

/**
 * 商品标签
 */
@Keep
data class TagX(
    var tag_id: String? = null,
    var tag: String? = null
) : BaseNode(), BaseNameIdInterface {
    /**
     * Outside the constructor, so check state and position stay out of equals, hashCode and copy.
     */
    override var is_check: Boolean = false
    override var position: Int = 0

    override var baseName: String?
        get() = tag
        set(value) {
            tag = value
        }

    override val baseId: String?
        get() = tag_id

    override val baseOtherId: String?
        get() = null

    /**
     * A tag has no children.
     */
    override val childNode: MutableList<BaseNode>?
        get() = null
}
