/*
 * Click listener wrapper that forwards a click only if interval milliseconds have passed since the
 * last forwarded click.
 */
package tools.shenle.slbaseandroid.baseall.extensions

import android.view.View

/**
 * 防止快速重复点击：距上次响应不足 [interval] 毫秒的点击被忽略
 */
class ClickProxy(private val origin: View.OnClickListener?, private val interval: Long = 500) : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // Example with interval 500: clicks at 1000 and 1300 forward only the first one.
        if (now - lastClickTime >= interval) {
            lastClickTime = now
            origin?.onClick(v)
        }
    }
}
