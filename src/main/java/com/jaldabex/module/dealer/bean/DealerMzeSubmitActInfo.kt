package com.jaldabex.module.dealer.bean

/**
 * 提交满额折的一级规则：满 number 件打 discount 折，id 为 "0" 时是新增的一级
 */
data class DealerMzeSubmitActInfo(
    var discount: String? = null,
    var number: String? = null,
    var id: String? = null
)
