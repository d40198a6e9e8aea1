package com.jaldabex.library.base

/**
 * 可分享到微信小程序的内容
 */
interface ShareInteface {
    /**
     * 小程序页面路径
     */
    val shareUrl: String?
    val shareTitle: String?
    /**
     * Null falls back to shareTitle when shared.
     */
    val shareDesc: String?
    /**
     * Null or empty uses a screenshot of the current page as the thumbnail.
     */
    val shareImg: String?
}
