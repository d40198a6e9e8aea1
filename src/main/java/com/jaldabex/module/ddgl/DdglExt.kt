/*
 * Null-tolerant text helpers for order fields.
 */
package com.jaldabex.module.ddgl

/**
 * 赠品商品名前的标记：act_flag 为 "gift" 时为“【赠品】”，否则为空
 */
fun String?.getGiftStr(): String = if (this == "gift") "【赠品】" else ""

/**
 * Avoids a JVM signature clash with the extension above, which also compiles to
 * getGiftStr(String).
 */
@JvmName("getGiftStrOf")
fun getGiftStr(actFlag: String?): String = actFlag.getGiftStr()

/**
 * 数字文字转 Int，空或不是数字时为 0(“12.5”取整数部分)
 */
fun String?.string2Int(): Int {
    val s = this?.trim() ?: return 0
    return s.toIntOrNull() ?: s.toDoubleOrNull()?.toInt() ?: 0
}

/**
 * 数字文字转 Double，空或不是数字时为 0.0
 */
fun String?.string2Double(): Double = this?.trim()?.toDoubleOrNull() ?: 0.0
