package com.jaldabex.module.dealer.bean

/**
 * 评价列表的一项。comment_status "2" 为已回复
 */
data class DealerPjmgItem(
    var comment_id: String? = null,
    var goods_name: String? = null,
    var goods_thumbnail: String? = null,
    var comment_status: String? = null
)
