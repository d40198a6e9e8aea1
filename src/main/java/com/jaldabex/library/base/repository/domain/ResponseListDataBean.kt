/*
 * Paging block inside ResponseListBean: page counters and totals arrive as strings next to the
 * item list.
 */
package com.jaldabex.library.base.repository.domain

data class ResponseListDataBean<T> (
    var current_page: String?,
    var data: List<T>?,
    var last_page: String?,
    var per_page: String?,
    var total: String?
)
