package com.jaldabex.module.dealer.bean

import com.jaldabex.library.base.bean.Gallay
import com.jaldabex.library.base.bean.GoodsCategory
import com.jaldabex.library.base.bean.TagX
import com.valvoza.shuzhigyl.bean.AttrBean
import com.valvoza.shuzhigyl.bean.SkuBean

/**
 * 经销商商品详情(查看和编辑回显)。type：1 销售中，2 仓库中，3 已售罄，4 回收站，5 待审核
 */
data class DealerEditGoodsDetailBean(
    var goods_id: String? = null,
    var goods_name: String? = null,
    var type: String? = null,
    var category_id: String? = null,
    var category: String? = null,
    var goods_category: List<GoodsCategory>? = null,
    var brand_id: String? = null,
    var brand_name: String? = null,
    var unit_id: String? = null,
    var unit_name: String? = null,
    var goods_weight: String? = null,
    var goods_selling_point: String? = null,
    var goods_detail: String? = null,
    var goods_thumbnail: String? = null,
    var is_distribution: String? = null,
    var tag_arr: List<TagX>? = null,
    var gallery: MutableList<Gallay>? = null,
    /**
     * 已选的规格名和规格值
     */
    var spec: List<AttrBean>? = null,
    var sku: List<SkuBean>? = null,
    /**
     * 类目的动态属性及已填的值
     */
    var attr: List<GoodsTypeViewBean>? = null
)
