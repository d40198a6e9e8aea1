package com.valvoza.shuzhigyl.bean

/**
 * 物流轨迹的一条：描述和时间
 */
data class ExpressInfo(
    var acceptStation: String? = null,
    var acceptTime: String? = null
)
