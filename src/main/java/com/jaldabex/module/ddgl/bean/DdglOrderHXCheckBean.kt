package com.jaldabex.module.ddgl.bean

/**
 * 核销码校验结果
 */
data class DdglOrderHXCheckBean(
    var orderinfo: DdglOrderHXInfo? = null,
)
