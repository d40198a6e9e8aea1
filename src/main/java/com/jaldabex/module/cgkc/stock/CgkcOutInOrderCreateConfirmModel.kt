package com.jaldabex.module.cgkc.stock

/**
 * 出入库确认弹框数据，type 0 出库、1 入库
 */
data class CgkcOutInOrderCreateConfirmModel(
    var type: Int?,
    var number: String?,
    var time: String?
)
