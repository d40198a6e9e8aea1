package com.jaldabex.module.dealer.bean

import com.jaldabex.library.base.ShareInteface

/**
 * 商品分享到微信小程序的内容
 */
data class DealerShareBean(
    override val shareUrl: String? = null,
    override val shareTitle: String? = null,
    override val shareDesc: String? = null,
    override val shareImg: String? = null
) : ShareInteface
