/*
 * Pairs one package with its trace list.
 */
package com.jaldabex.module.ddgl.bean

/**
 * 一个包裹的物流信息：包裹信息和物流轨迹
 */
data class DdglExpressBean(
    var pack_info: DdglPackItem? = null,
    var express_info: DdglExpressInfo? = null,
)

/**
 * Wraps traces, which may be null.
 */
data class DdglExpressInfo(
    var traces: List<DdglExpressTraceItem>? = null,
)
