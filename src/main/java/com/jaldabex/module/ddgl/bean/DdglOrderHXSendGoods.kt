package com.jaldabex.module.ddgl.bean

/**
 * 发货 / 核销时提交的一行：订单商品 id 和数量
 */
data class DdglOrderHXSendGoods(
    var id: Int?,
    var number: Int?,
)
