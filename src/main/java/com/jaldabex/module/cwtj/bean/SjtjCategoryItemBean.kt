/*
 * Adapts a category row to BaseNameIdInterface, so code written against that interface reads and
 * renames category and reads category_id.
 */
package com.jaldabex.module.cwtj.bean

import com.jaldabex.library.base.inteface.BaseNameIdInterface

/**
 * 数据统计按分类筛选的分类项
 */
data class SjtjCategoryItemBean(
    var category_id: String? = null,
    var category: String? = null,
) : BaseNameIdInterface {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    override var is_check: Boolean = false
    override var position: Int = 0

    override var baseName: String?
        get() = category
        set(value) {
            category = value
        }

    override val baseId: String?
        get() = category_id

    override val baseOtherId: String?
        get() = null
}
