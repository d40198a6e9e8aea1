/*
 * Small BigDecimal helpers. le and isZero compare by value and ignore scale, so 1.0 and 1.00 count
 * as equal.
 */
package com.jaldabex.module.cgkc.purchase.utils

import java.math.BigDecimal

object BigDecimalUtils {
    fun sub(a: BigDecimal, b: BigDecimal): BigDecimal = a.subtract(b)

    /** a <= b */
    fun le(a: BigDecimal, b: BigDecimal): Boolean = a.compareTo(b) <= 0

    fun isZero(a: BigDecimal): Boolean = a.signum() == 0
}
