package com.jaldabex.module.cgkc.util

import java.math.BigDecimal
import java.math.RoundingMode

object PriceUtils {
    private fun toDecimal(value: Any?): BigDecimal {
        val text = value?.toString()?.trim()
        if (text.isNullOrEmpty()) return BigDecimal.ZERO
        return try {
            BigDecimal(text)
        } catch (e: NumberFormatException) {
            BigDecimal.ZERO
        }
    }

    /** Money with two decimals, e.g. "12.50". */
    fun formatMoney(value: Any?): String = toDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString()

    /** A unit price with two decimals. */
    fun formatPrice(value: Any?): String = toDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString()

    /** A quantity without trailing zeros, e.g. "3" or "2.5". */
    fun formatNum(value: Any?): String {
        val number = toDecimal(value).stripTrailingZeros()
        return if (number.signum() == 0) "0" else number.toPlainString()
    }
}
