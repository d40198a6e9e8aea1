package com.jaldabex.module.dealer.bean

/**
 * 拼团成团条件：按人(1)或件数成团、最低成团、虚拟成团
 */
data class DealerPtCttjBean(
    var regiment_type: String? = null,
    var regiment_num: String? = null,
    var low_limit: String? = null,
    var low_limit_num: String? = null,
    var virtual_person: String? = null,
    var virtual_person_num: String? = null,
    var unit_name: String? = null
)
