package tools.shenle.slbaseandroid.tool.screenShot

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas

/**
 * 页面截图
 */
object ScreenShot {
    private const val MINI_WIDTH = 500

    /**
     * 截取页面顶部 5:4 的区域并缩到宽 500，用作小程序分享图；页面还没布局时返回 null
     */
    @JvmStatic
    fun takeScreenShotMini(activity: Activity?): Bitmap? {
        val view = activity?.window?.decorView ?: return null
        if (view.width <= 0 || view.height <= 0) return null
        val full = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(full))
        val height = minOf(view.height, view.width * 4 / 5)
        val cropped = Bitmap.createBitmap(full, 0, 0, view.width, height)
        val scaledHeight = MINI_WIDTH * height / view.width
        val result = Bitmap.createScaledBitmap(cropped, MINI_WIDTH, maxOf(scaledHeight, 1), true)
        if (cropped !== full) full.recycle()
        return result
    }
}
