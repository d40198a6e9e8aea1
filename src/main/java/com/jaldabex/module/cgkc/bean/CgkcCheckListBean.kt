package com.jaldabex.module.cgkc.bean

/**
 * 盘点单列表
 */
data class CgkcCheckListBean(
    var data: ArrayList<CgkcCheckListItemBean>?
)

data class CgkcCheckListItemBean(
    var id: Int?,
    var order_sn: String?,
    var warehouse_name: String?,
    var in_check_number: Int?,
    var out_check_number: Int?,
    var goods: ArrayList<String>?
)
