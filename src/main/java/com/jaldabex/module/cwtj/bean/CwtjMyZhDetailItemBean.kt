package com.jaldabex.module.cwtj.bean

/**
 * type：1 采购支出，其余为采购退货
 */
data class CwtjMyZhDetailItemBean(
    var examine_time: String?,
    var type: String?,
    var item_order_sn: String?,
    var money_parid: String?,
)
