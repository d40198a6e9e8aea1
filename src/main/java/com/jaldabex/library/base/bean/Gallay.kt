/*
 * Holds one gallery entry as a banner item; both banner accessors return an empty string whatever
 * the fields hold.
 */
package com.jaldabex.library.base.bean

import com.stx.xhb.androidx.entity.BaseBannerInfo

data class Gallay(
    var img_url: String?,
    var is_video: Int?,
    var sort: Int?,
    var videoid: String?
) : BaseBannerInfo {
    override fun getXBannerUrl(): Any {
        return ""
    }

    override fun getXBannerTitle(): String {

        return ""

    }
}
