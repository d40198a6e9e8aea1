package com.jaldabex.module.ddgl.bean

/**
 * 一条评价；comment_status 2 为已回复
 */
data class DdglCommentListItem(
    var comment_id: Int? = null,
    var goods_name: String? = null,
    var goods_thumbnail: String? = null,
    var comment_status: Int? = null,
)
