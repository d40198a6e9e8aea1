/*
 * Paged wrapper of CwtjTxjlItemBean rows, with page counters and total as strings.
 */
package com.jaldabex.module.cwtj.bean

data class CwtjTxjlListBean(
    var current_page: String?,
    var data: List<CwtjTxjlItemBean>?,
    var last_page: String?,
    var per_page: String?,
    var total: String?,
)
