/*
 * Paged wrapper with the data rows plus page numbers and total.
 */
package com.jaldabex.module.cwtj.bean

data class CwtjFkjlListBean(
    var current_page: String?,
    var data: List<CwtjFkjlItemBean>?,
    var last_page: String?,
    var per_page: String?,
    var total: String?,
)
