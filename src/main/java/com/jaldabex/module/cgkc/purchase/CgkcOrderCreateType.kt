package com.jaldabex.module.cgkc.purchase

/**
 * The kinds of stock orders that can be searched and created: check, in-order, in-warehouse and
 * out-warehouse.
 */
enum class CgkcOrderCreateType {
    Check,
    InOrder,
    InWarehouse,
    OutWarehouse,
}
