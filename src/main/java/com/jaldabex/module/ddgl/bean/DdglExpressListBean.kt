package com.jaldabex.module.ddgl.bean

/**
 * 物流公司列表
 */
data class DdglExpressListBean(
    var express_list: List<DdglExpressItem>? = null,
)
