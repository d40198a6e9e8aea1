/*
 * Sets or clears only the light-status-bar flag on the decor view, keeping the other system UI
 * flags, so the status bar icons turn dark or light.
 */
package tools.shenle.slbaseandroid.tool

import android.app.Activity
import android.view.View

/**
 * 状态栏工具
 */
object StatusbarUtis {
    /**
     * dark 为 true 时状态栏文字、图标为深色（浅色状态栏），false 时为浅色
     */
    @JvmStatic
    fun setAndroidNativeLightStatusBar(activity: Activity, dark: Boolean) {
        val decor = activity.window.decorView
        @Suppress("DEPRECATION")
        decor.systemUiVisibility = if (dark) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
