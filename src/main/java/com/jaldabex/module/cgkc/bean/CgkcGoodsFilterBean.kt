package com.jaldabex.module.cgkc.bean

/**
 * 筛选项分组
 */
data class CgkcGoodsFilterBean(
    var sx_item_list: ArrayList<CgkcGoodsFilterItemBean>?,
    var sx_title: String?
)

/**
 * 筛选项，type 为提交的值
 */
class CgkcGoodsFilterItemBean(
    var title: String?,
    var type: Int?,
    @get:JvmName("getIsCheck")
    @set:JvmName("setIsCheck")
    var is_check: Boolean
) {
    fun is_check(): Boolean = is_check
}
