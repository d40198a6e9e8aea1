package com.jaldabex.module.cgkc.bean

/**
 * Every field is nullable, so any value may be missing and readers must handle null.
 */
data class WarehouseInfo(
    /**
     *     warehouse_id	integer	仓库id
     *     warehouse_name	string	仓库名称
     *     warehouse_management	string	仓库地址
     *     contact_mobile	string	联系电话
     *     operating_address	string	运营地址
     *     remark	string	备注
     */
    var warehouse_id: Int?,
    var warehouse_name: String?,
    var warehouse_management: String?,
    var contact_mobile: String?,
    var operating_address: String?,
    var remark: String?,
)
