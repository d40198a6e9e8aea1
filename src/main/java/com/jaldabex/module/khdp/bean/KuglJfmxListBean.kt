/*
 * One page of points history; KhdpJfmxListViewModel reads only data, treating null as empty.
 */
package com.jaldabex.module.khdp.bean

data class KuglJfmxListBean(
    val current_page: String?,
    val data: List<Jfmxitem>?,
    val last_page: String?,
    val per_page: String?,
    val total: String?
)
