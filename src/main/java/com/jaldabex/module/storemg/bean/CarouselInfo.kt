package com.jaldabex.module.storemg.bean

/**
 * 提交轮播、导航设置时的一项
 */
class CarouselInfo(
    var image_url: String?,
    var link_type: String?,
    var link_id: Int?,
    var sort: Int,
)
