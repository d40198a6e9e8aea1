package com.jaldabex.module.cgkc.bean

/**
 * 入库类型名称
 */
fun getInTypeName(type: Int?): String {
    return when (type) {
        1 -> "采购入库"
        4 -> "销售退货"
        5 -> "盘盈入库"
        6 -> "手工入库"
        8 -> "订单入库"
        else -> ""
    }
}

@JvmName("inTypeName")
fun Int?.getInTypeName(): String = getInTypeName(this)

/**
 * 出库类型名称
 */
fun getOutTypeName(type: Int?): String {
    return when (type) {
        1 -> "销售出库"
        4 -> "采购退货"
        5 -> "盘亏出库"
        6 -> "手工出库"
        else -> ""
    }
}

@JvmName("outTypeName")
fun Int?.getOutTypeName(): String = getOutTypeName(this)

/**
 * 订单入库状态
 */
fun Int?.getInOrderStatus(): String {
    return when (this) {
        0 -> "待入库"
        1 -> "全部入库"
        2 -> "部分入库"
        else -> ""
    }
}
