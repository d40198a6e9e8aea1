package com.valvoza.shuzhigyl.bean

/**
 *  数据id	收货人电话	省名	城市名	区县名
 *  address_id	tel	province	city	county
 *  收货人姓名	收货地址	是否为默认	省id	城市id	区县id	用户id
 *  consignee	address	is_default	province_id	city_id	county_id	user_id
 */
data class AddressBean(
    var address: String?,
    var address_id: String? = null,
    var agent_id: String? = null,
    var city: String?,
    var city_id: String?,
    var consignee: String?,
    var county: String?,
    var county_id: String?,
    var create_time: String? = null,
    var is_default: Int?,
    var is_delete: Int? = 0,
    var province: String?,
    var province_id: String?,
    var tel: String?,
    var update_time: String? = null,
    var user_id: String? = null
)
