/*
 * Detects the soft keyboard by handling every global layout of a root view and measuring how far
 * the visible window frame ends above the bottom of the view hierarchy. A gap larger than 100 dp
 * counts as shown, anything smaller as hidden, and the listener hears only changes between those
 * two states. Each helper watches one view at a time.
 */
package tools.shenle.slbaseandroid.tool

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * 监听软键盘弹出和收起：比较 rootView 可见区域底部与屏幕高度之差
 */
class SoftKeyboardHelper(private val context: Context) {
    private var rootView: View? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var isShow = false

    fun setKeyboardListener(rootView: View, listener: SoftKeyboardListener) {
        // Detaches any earlier view and resets the state, so calling again never leaves two
        // listeners running.
        removeKeyboardListener()
        this.rootView = rootView
        val minHeight = context.resources.displayMetrics.density * MIN_KEYBOARD_DP
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            rootView.getWindowVisibleDisplayFrame(rect)
            // On a 2400 px tall root with the visible frame ending at 1500, the height is 900 px.
            val keyboardHeight = rootView.rootView.height - rect.bottom
            if (keyboardHeight > minHeight) {
                // isShow filters out the many layouts that happen while the keyboard stays open.
                if (!isShow) {
                    isShow = true
                    listener.onSoftKeyboardShow(keyboardHeight)
                }
            } else if (isShow) {
                isShow = false
                listener.onSoftKeyboardHide(keyboardHeight)
            }
        }
        rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    private fun removeKeyboardListener() {
        layoutListener?.let { rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        layoutListener = null
        rootView = null
        isShow = false
    }

    interface SoftKeyboardListener {
        fun onSoftKeyboardShow(softKeyboardHeight: Int)

        fun onSoftKeyboardHide(softKeyboardHeight: Int)
    }

    companion object {
        private const val MIN_KEYBOARD_DP = 100
    }
}
