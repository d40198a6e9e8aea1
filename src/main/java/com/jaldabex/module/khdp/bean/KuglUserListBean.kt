/*
 * One page of customers; KhdpListViewModel reads only data, treating null as empty.
 */
package com.jaldabex.module.khdp.bean

data class KuglUserListBean(
    val current_page: String?,
    val data: List<KuglUserItemBean>?,
    val last_page: String?,
    val per_page: String?,
    val total: String?
)
