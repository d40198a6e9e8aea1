/*
 * One carousel, navigation or ad entry with its link target, which can also feed XBanner directly.
 */
package com.jaldabex.module.storemg.bean

import com.stx.xhb.androidx.entity.BaseBannerInfo

/**
 * 轮播、导航、广告的一项：图片和它的链接
 */
class Item(
    var image_url: String? = null,
    var item_id: Int? = null,
    var block_id: Int? = null,
    var is_disable: Int? = null,
    var sort: Int? = null,
    var link_id: Int? = null,
    var link_type: String? = null,
    var item_name: String? = null,
) : BaseBannerInfo {
    /**
     * XBanner loads image_url as the picture and shows item_name as the title.
     */
    override fun getXBannerUrl(): Any? = image_url

    override fun getXBannerTitle(): String? = item_name
}
