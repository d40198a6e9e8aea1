/*
 * Holds an ad item with its group details and nested AdGroup list, and serves as a banner item;
 * both banner accessors ignore every field and return an empty string.
 */
package com.jaldabex.library.base.bean

import com.stx.xhb.androidx.entity.BaseBannerInfo

data class AdBean(
    var group_desc: String?,
    var group_id: String?,
    var group_list: List<AdGroup>?,
    var image_url: String?,
    var item_id: String?,
    var item_name: String?,
    var item_url: String?,
    var template_id: Int?
) : BaseBannerInfo {
    override fun getXBannerUrl(): Any {

        return ""

    }

    override fun getXBannerTitle(): String {

        return ""
    }
}
