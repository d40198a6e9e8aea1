/*
 * A goods entry offered for selection; block_type doubles as the multi-item type, and SkuInfo
 * nests its prices as strings.
 */
package com.jaldabex.module.storemg.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class ShopBannerChooseGoodsBean(
    var goods_id: Int? = null,
    var goods_name: String? = null,
    var goods_thumbnail: String? = null,
    var sale_num: Int? = null,
    var applause_rate: String? = null,
    var sku_info: SkuInfo? = null,
    var tag_info: List<String>? = null,
    var block_type: Int? = null,
) : MultiItemEntity {
    /**
     * A null block_type counts as 1, the same type DataUtils gives to empty placeholders.
     */
    override val itemType: Int
        get() = block_type ?: 1
}

class SkuInfo(
    var sale_price: String? = null,
    var market_price: String? = null,
    var benefits_info: BenefitsInfo? = null,
)

class BenefitsInfo(
    var benefits_price: String? = null,
)
