package com.jaldabex.module.ddgl.bean

/**
 * 拼团进度的一条记录
 */
data class DdglRegimentProgress(
    var text: String? = null,
    var time: String? = null,
)
