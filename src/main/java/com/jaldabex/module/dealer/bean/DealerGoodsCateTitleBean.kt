package com.jaldabex.module.dealer.bean

import com.jaldabex.library.base.bean.DealerGoodsCategory
import com.jaldabex.library.base.bean.TagX

/**
 * 商品列表筛选栏：标签和商品分类
 */
data class DealerGoodsCateTitleBean(
    var taglist: List<TagX>? = null,
    var category: List<DealerGoodsCategory>? = null
)
