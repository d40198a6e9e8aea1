package com.jaldabex.module.ddgl.bean

/**
 * 按订单金额计费的快递模板：is_disable 1 为关闭，list 为各金额段的运费
 */
data class DdglPSTemplateOrderAmount(
    var is_disable: Int,
    var list: List<DdglPSTemplatePriceItem>,
)
