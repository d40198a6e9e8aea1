package com.jaldabex.module.dealer.bean

/**
 * 评价列表的一页
 */
data class DealerPjmgListBean(
    var current_page: Int? = null,
    var last_page: Int? = null,
    var per_page: Int? = null,
    var total: Int? = null,
    var data: List<DealerPjmgItem>? = null
)
