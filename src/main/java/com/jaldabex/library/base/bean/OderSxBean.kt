package com.jaldabex.library.base.bean

/**
 * 筛选弹窗的一组选项
 */
data class OderSxBean(
    var sx_item_list: List<OderSxBeanItem>? = null,
    var sx_title: String? = null
)
