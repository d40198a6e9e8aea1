package com.jaldabex.module.ddgl.bean

/**
 * 订单的评价列表
 */
data class DdglCommentBean(
    var commentlist: List<DdglCommentListItem>? = null,
)
