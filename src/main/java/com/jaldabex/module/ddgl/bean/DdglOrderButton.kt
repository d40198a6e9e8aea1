package com.jaldabex.module.ddgl.bean

/**
 * 订单操作按钮，code 决定点击后的操作，title 为按钮文字
 */
data class DdglOrderButton(
    var code: Int? = null,
    var title: String? = null,
)
