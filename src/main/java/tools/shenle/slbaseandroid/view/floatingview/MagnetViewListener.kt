/*
 * Callback contract for a floating view's click and removal events; both receive the view, which
 * may be null.
 */
package tools.shenle.slbaseandroid.view.floatingview

/**
 * 悬浮窗的点击、移除回调
 */
interface MagnetViewListener {
    fun onRemove(magnetView: FloatingMagnetView?)

    fun onClick(magnetView: FloatingMagnetView?)
}
