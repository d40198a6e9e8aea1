/*
 * One membership-benefit history row: display text and creation time.
 */
package com.jaldabex.module.khdp.bean

data class KhglHymxItem(
    val show_info: String?,
    val create_time: String?
)
