/*
 * Builds a dialog around a holder's root view, or the given content view when there is no holder,
 * and shows it at once from the constructor. The constructor prepares the untitled, transparent
 * window and its content, then calls the overridden show, which sizes and centres the window after
 * the dialog is displayed.
 */
package tools.shenle.slbaseandroid.view

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import tools.shenle.slbaseandroid.baseall.BaseHolderSl

/**
 * 显示一个 holder 的根布局（没有 holder 时显示 contentView）的弹窗，创建后即显示
 * [isFull] 铺满屏幕，否则宽为屏幕的 85%、高随内容，居中
 * [isCancelOut] 点击外部是否关闭
 */
class BaseViewDialog(
    val activity: Activity,
    val baseHolder: BaseHolderSl<*, *>?,
    val isFull: Boolean = false,
    isCancelOut: Boolean = false,
    contentView: View? = null
) : Dialog(activity) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = baseHolder?.rootView ?: contentView
        if (view != null) {
            (view.parent as? ViewGroup)?.removeView(view)
            setContentView(view)
        }
        setCanceledOnTouchOutside(isCancelOut)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        show()
    }

    override fun show() {
        // Nothing is shown for a finishing activity, and the window layout below is then skipped
        // too.
        if (activity.isFinishing) return
        super.show()
        window?.let {
            it.setGravity(Gravity.CENTER)
            if (isFull) {
                it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            } else {
                // On a 1080 px wide screen the non-full width is (1080 * 0.85).toInt() = 918 px.
                it.setLayout(
                    (activity.resources.displayMetrics.widthPixels * 0.85f).toInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }
    }
}
