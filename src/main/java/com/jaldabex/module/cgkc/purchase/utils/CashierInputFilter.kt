/*
 * Filters cash amounts as they are typed. An insertion is dropped unless it has only digits and
 * dots, keeps at most two decimal places, and does not follow a lone 0. The parsed total must also
 * stay within maxValue, and a null maxValue means Double.MAX_VALUE.
 */
package com.jaldabex.module.cgkc.purchase.utils

import android.text.InputFilter
import android.text.Spanned

class CashierInputFilter(private val maxValue: Double?) : InputFilter {

    private val MAX_VALUE = maxValue

    private val POINTER_LENGTH = 2
    private val POINTER = "."
    private val ZERO = "0"


    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {

        val resultNum = source.toString()
        val resultOriginal = dest.toString()

        if (resultNum.isEmpty()) {
            return ""
        }
        val matcher =
            java.util.regex.Pattern.compile("([0-9]|\\.)*").matcher(source)
        if (resultOriginal.contains(POINTER)){
            if (!matcher.matches()) {
                return ""
            } else {
                if (POINTER == resultNum) return ""
                // 如果已经存在小数点 到到小数点位数
                if (dend - resultOriginal.indexOf(POINTER) > POINTER_LENGTH) {
                    // Returning the replaced span keeps the old text, so nothing is added; for
                    // example, in "1.25" a cursor at the end gives 4 - 1 = 3 > 2.
                    return dest.subSequence(dstart, dend)
                }
            }
        }else{
            if (resultOriginal == ZERO && resultNum != POINTER) {
                return ""
            }
            if (!matcher.matches()) {
                return ""
            } else {
                if (POINTER == resultNum && resultOriginal.isEmpty()){
                    return ""
                }
            }
        }

        // Builds the would-be text by inserting at dend; for example, "12" plus "3" at the end
        // parses as 123.0 and is checked against maxValue.
        val sumText = java.lang.Double.parseDouble(
            resultOriginal.substring(0, dend) + resultNum + resultOriginal.substring(dend)
        )
        return if (sumText > (MAX_VALUE ?: Double.MAX_VALUE)) {
            dest.subSequence(dstart, dend)
        } else dest.subSequence(dstart, dend).toString() + resultNum
    }
}
