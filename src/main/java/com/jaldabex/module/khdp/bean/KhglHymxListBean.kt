/*
 * Holds one page of KhglHymxItem results, with paging counters kept as strings.
 */
package com.jaldabex.module.khdp.bean

data class KhglHymxListBean(
    val current_page: String?,
    val data: List<KhglHymxItem>?,
    val last_page: String?,
    val per_page: String?,
    val total: String?
)
