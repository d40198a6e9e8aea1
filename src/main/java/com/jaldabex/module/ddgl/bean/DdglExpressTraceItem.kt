package com.jaldabex.module.ddgl.bean

/**
 * 一条物流轨迹
 */
data class DdglExpressTraceItem(
    var location: String? = null,
    var acceptStation: String? = null,
    var acceptTime: String? = null,
)
