package com.jaldabex.module.storemg.bean

/**
 * 素材库的一张图
 */
class ShopBannerBean(
    var group_id: String? = null,
    var url: String? = null,
)
