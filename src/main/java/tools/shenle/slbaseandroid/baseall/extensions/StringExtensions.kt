/*
 * Kotlin helpers for checking and formatting numeric, phone and date strings. The numeric helpers
 * parse through BigDecimal and, depending on the helper, treat unparsable input as zero or return
 * it unchanged.
 */
package tools.shenle.slbaseandroid.baseall.extensions

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 是否以多余的 0 开头（如 "05"），单独的 "0" 和 "0." 开头的小数不算
 */
fun CharSequence?.is0Start(): Boolean {
    if (this == null || length < 2) return false
    // "05" and "00" give true; "0.5" and "0" give false.
    return this[0] == '0' && this[1] != '.'
}

/**
 * 为空、空白或数值为 0（"0"、"0.00"、0）
 */
fun Any?.isEmptyOr0(): Boolean {
    if (this == null) return true
    if (this is Number) return toDouble() == 0.0
    val s = toString().trim()
    if (s.isEmpty()) return true
    // Non-numeric text such as "abc" does not count as empty, while "0.00" has signum 0 and does.
    return s.toBigDecimalOrNull()?.let { it.signum() == 0 } ?: false
}

/**
 * 是否是 11 位手机号；[strict] 为 true 时第二位须为 3-9
 */
fun CharSequence?.isPhoneValid(strict: Boolean = true): Boolean {
    if (this == null) return false
    val regex = if (strict) Regex("^1[3-9]\\d{9}$") else Regex("^1\\d{10}$")
    return regex.matches(this)
}

/**
 * 去掉小数末尾多余的 0："10.00" -> "10"，"10.50" -> "10.5"；不是数字时原样返回
 */
fun String.replace0(): String {
    val number = trim().toBigDecimalOrNull() ?: return this
    // Zero is returned as "0" directly, whatever its scale.
    if (number.signum() == 0) return "0"
    // toPlainString keeps results out of exponent form: "1000.00" strips to 1E+3 and prints as
    // "1000".
    return number.stripTrailingZeros().toPlainString()
}

/**
 * 去掉所有空白字符（空格）
 */
fun String?.replaceKg(): String = this?.replace(Regex("\\s"), "") ?: ""

/**
 * 日期字符串转毫秒时间戳，解析失败为 0
 */
fun String.string2Date(pattern: String = "yyyy-MM-dd HH:mm:ss"): Long {
    return try {
        // Any parse error, and a null parse result, gives 0.
        SimpleDateFormat(pattern, Locale.getDefault()).parse(this)?.time ?: 0L
    } catch (e: Exception) {
        0L
    }
}

/**
 * 毫秒时间戳字符串转日期字符串；不是数字时原样返回
 */
fun String.data2String(pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
    val time = trim().toLongOrNull() ?: return this
    return SimpleDateFormat(pattern, Locale.getDefault()).format(time)
}

/**
 * 精确减法，null 按 0 计算
 */
fun Double.sub(other: Double?): Double {
    // valueOf uses each double's shortest decimal text, so 0.3.sub(0.1) gives 0.2 rather than
    // 0.19999999999999998.
    return BigDecimal.valueOf(this).subtract(BigDecimal.valueOf(other ?: 0.0)).toDouble()
}

/**
 * 转为保留两位小数（四舍五入）的 Double，不是数字时为 0.0
 */
fun String?.toDouble2(): Double {
    val number = this?.trim()?.toBigDecimalOrNull() ?: return 0.0
    // HALF_UP rounds on the decimal value, so "2.345" becomes 2.35.
    return number.setScale(2, RoundingMode.HALF_UP).toDouble()
}

/**
 * 保留两位小数（四舍五入）
 */
fun Double.toDouble2(): Double {
    return BigDecimal.valueOf(this).setScale(2, RoundingMode.HALF_UP).toDouble()
}

/**
 * 转为保留两位小数（四舍五入）的字符串，不是数字时为 "0.00"
 */
fun String?.toDouble2Str(): String {
    val number = this?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO
    return number.setScale(2, RoundingMode.HALF_UP).toPlainString()
}

/**
 * 同 [Any.isEmptyOr0]，以参数形式调用
 */
@JvmName("isValueEmptyOr0")
fun isEmptyOr0(value: Any?): Boolean = value.isEmptyOr0()
