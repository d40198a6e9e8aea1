/*
 * One row of CwtjDddzListViewModel's list; every field is a nullable string.
 */
package com.jaldabex.module.cwtj.bean

data class CwtjDddzItemBean(
    var order_sn: String?,
    var pay_name: String?,
    var money_paid: String?,
    var attachment: String?, // 凭证文件地址
    var status: String?,
    var remarks: String?,
)
