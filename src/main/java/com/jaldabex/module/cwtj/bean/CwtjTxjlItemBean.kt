/*
 * One row of CwtjTxjlListViewModel's list; every field is a nullable string.
 */
package com.jaldabex.module.cwtj.bean

data class CwtjTxjlItemBean(
    var money: String?,
    var status_str: String?,
    var pay_time_str: String?,
    var reject_case: String?, // 失败原因
)
