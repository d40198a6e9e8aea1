/*
 * Static helpers that read the status bar height from the system's own dimension resource and the
 * screen width from a context's display metrics.
 */
package tools.shenle.slbaseandroid.view.floatingview.utils

import android.content.Context
import android.content.res.Resources

/**
 * 屏幕、状态栏尺寸
 */
object SystemUtils {

    /**
     * 状态栏高度（px）
     */
    @JvmStatic
    fun getStatusBarHeight(): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // Returns 0 when the platform has no such resource.
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /**
     * 屏幕宽度（px）
     */
    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }
}
