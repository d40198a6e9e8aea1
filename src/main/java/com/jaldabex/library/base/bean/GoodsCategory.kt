/*
 * A category bean adapted to BaseNameIdInterface: baseName reads and writes category_title, baseId
 * is category_id, and there is no other id. The selection flag and position are declared outside
 * the constructor, so they stay out of equals and copy. They are also @Transient, so serializers
 * that skip transient fields leave them out.
 */
package com.jaldabex.library.base.bean

import androidx.annotation.Keep
import com.jaldabex.library.base.inteface.BaseNameIdInterface

/**
 * 选中的商品分类，只带分类id
 */
@Keep
data class GoodsCategory(
    var category_id: String? = null,
    var category_title: String? = null
) : BaseNameIdInterface {
    @Transient
    override var is_check: Boolean = false
    @Transient
    override var position: Int = 0

    override var baseName: String?
        get() = category_title
        set(value) {
            category_title = value
        }

    override val baseId: String?
        get() = category_id

    override val baseOtherId: String?
        get() = null
}
