package com.valvoza.shuzhigyl.bean

import com.jaldabex.library.base.bean.GoodsItem
import com.jaldabex.library.base.bean.TagX

/**
 * 商品列表一页：分页字段和商品，另带筛选用的品牌、标签，以及按品牌筛选时的品牌信息
 */
data class GoodsAllCateBean(
    var current_page: Int? = null,
    var data: List<GoodsItem>? = null,
    var last_page: Int? = null,
    var per_page: Int? = null,
    var total: Int? = null,
    var brand_info: Brand? = null,
    var brand_list: List<Brand>? = null,
    var tag_list: List<TagX>? = null
)
