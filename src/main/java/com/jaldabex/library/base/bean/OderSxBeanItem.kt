/*
 * Gson fills data from the JSON field "title" and contentData from "type"; the title and type
 * getters expose them under those JSON names, while is_check holds the selection.
 */
package com.jaldabex.library.base.bean

import com.google.gson.annotations.SerializedName

/**
 * 筛选弹窗里的一个选项：data 是显示的文字，contentData 是提交的值
 */
data class OderSxBeanItem(
    @SerializedName("title")
    var data: String? = null,
    @SerializedName("type")
    var contentData: String? = null,
    var is_check: Boolean = false
) {
    val title: String?
        get() = data

    val type: String?
        get() = contentData
}
