package com.valvoza.shuzhigyl.bean

/**
 * 退货的收货仓库
 */
data class ShWarehouse(
    var warehouse_name: String? = null,
    var warehouse_management: String? = null,
    var contact_mobile: String? = null,
    var operating_province: String? = null,
    var operating_city: String? = null,
    var operating_county: String? = null,
    var operating_address: String? = null
)
