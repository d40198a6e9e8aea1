/*
 * One row of a customer's points history: amount, note and creation time, each nullable.
 */
package com.jaldabex.module.khdp.bean

data class Jfmxitem(
    val integral: String?,
    val remark: String?,
    val create_time: String?
)
