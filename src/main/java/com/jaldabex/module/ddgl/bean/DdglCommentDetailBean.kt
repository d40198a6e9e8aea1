/*
 * Groups four nullable sections, each a small class in this file, so any section can be absent on
 * its own.
 */
package com.jaldabex.module.ddgl.bean

/**
 * 评价详情：商品、评价、评价人、商家回复
 */
data class DdglCommentDetailBean(
    var goods_info: DdglCommentGoodsInfo? = null,
    var comment_info: DdglCommentInfo? = null,
    var user_info: DdglCommentUserInfo? = null,
    var reply_info: DdglCommentReplyInfo? = null,
)

/**
 * Prices and names stay as strings; goods_amount is not parsed here.
 */
data class DdglCommentGoodsInfo(
    var goods_name: String? = null,
    var goods_thumbnail: String? = null,
    var sku_name: String? = null,
    var goods_amount: String? = null,
)

/**
 * is_anonymous 1 为匿名，from 2 为系统默认评价，is_show 1 为显示
 */
data class DdglCommentInfo(
    var goods_rank: Int? = null,
    var shipping_rank: Int? = null,
    var service_rank: Int? = null,
    var is_anonymous: Int? = null,
    var content: String? = null,
    var from: Int? = null,
    var is_show: Int? = null,
)

/**
 * Holds only user_name.
 */
data class DdglCommentUserInfo(
    var user_name: String? = null,
)

/**
 * Holds only the reply content.
 */
data class DdglCommentReplyInfo(
    var content: String? = null,
)
