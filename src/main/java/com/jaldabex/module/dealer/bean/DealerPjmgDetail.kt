/*
 * Models a review's detail page as four nested parts, all nullable: the product, the review
 * itself, the buyer and the dealer's reply.
 */
package com.jaldabex.module.dealer.bean

/**
 * 评价详情：商品、评价、买家和商家回复
 */
data class DealerPjmgDetail(
    var goods_info: GoodsInfo? = null,
    var comment_info: CommentInfo? = null,
    var user_info: UserInfo? = null,
    var reply_info: ReplyInfo? = null
) {
    /**
     * Holds the reviewed product as shown beside the review: name, image, amount and the chosen
     * spec's name.
     */
    data class GoodsInfo(
        var goods_name: String? = null,
        var goods_thumbnail: String? = null,
        var goods_amount: String? = null,
        var sku_name: String? = null
    )

    /**
     * is_show "1" 为显示；from "2" 为系统默认评价，不可回复
     */
    data class CommentInfo(
        var comment_id: String? = null,
        var content: String? = null,
        var attachment_list: List<String>? = null,
        var goods_rank: String? = null,
        var shipping_rank: String? = null,
        var service_rank: String? = null,
        var is_show: String? = null,
        var from: String? = null
    )

    /**
     * Holds only the buyer's display name.
     */
    data class UserInfo(
        var user_name: String? = null
    )

    /**
     * Holds the dealer's reply text.
     */
    data class ReplyInfo(
        var content: String? = null
    )
}
