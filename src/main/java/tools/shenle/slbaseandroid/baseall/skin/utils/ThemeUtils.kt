/*
 * Reads colour values from a context's theme.
 */
package tools.shenle.slbaseandroid.baseall.skin.utils

import android.content.Context

object ThemeUtils {
    /**
     * 取 context 主题里颜色属性 attr 的值，没有时为 0
     */
    @JvmStatic
    fun getThemeAttrColor(context: Context, attr: Int): Int {
        val typedArray = context.theme.obtainStyledAttributes(intArrayOf(attr))
        try {
            return typedArray.getColor(0, 0)
        } finally {
            // The TypedArray must be recycled, and finally does that even if getColor throws.
            typedArray.recycle()
        }
    }
}
