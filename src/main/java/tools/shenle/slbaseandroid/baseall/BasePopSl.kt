/*
 * Popup window whose content is a ViewBinding's root, plus a helper that shows a text tip next to
 * a view. A popup can be reused: the helper only builds a new one when it is given null, and
 * showTsPop changes the text of a popup already on screen.
 */
package tools.shenle.slbaseandroid.baseall

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import razerdp.basepopup.BasePopupWindow
import tools.shenle.slbaseandroid.databinding.PopJsBinding

/**
 * 以 binding 的根布局为内容的 BasePopupWindow
 */
open class BasePopSl<VB : ViewBinding>(context: Context, val binding: VB) : BasePopupWindow(context) {
    init {
        setContentView(binding.root)
    }

    /**
     * 更新说明弹窗的文字（内容为 PopJsBinding 时）
     */
    fun showTsPop(text: CharSequence?) {
        (binding as? PopJsBinding)?.tvJs?.text = text
        // The layout is refreshed only while the popup is showing, because new text can change its
        // size.
        if (isShowing) update()
    }

    companion object {
        /**
         * 在 [view] 旁显示说明文字弹窗，[gravity] 为弹窗相对 view 的方向；
         * 传入的 [pop] 不为空时复用它，只更新文字和位置
         */
        fun getTsBasePop(
            activity: BaseActivitySl<*>,
            pop: BasePopSl<PopJsBinding>?,
            view: View,
            text: CharSequence?,
            gravity: Int = Gravity.BOTTOM
        ): BasePopSl<PopJsBinding> {
            // A new tip popup gets a transparent background and closes on an outside touch. A
            // reused one keeps whatever settings it already has.
            val tsPop = pop ?: BasePopSl(activity, PopJsBinding.inflate(LayoutInflater.from(activity))).apply {
                setBackgroundColor(Color.TRANSPARENT)
                setOutSideDismiss(true)
            }
            tsPop.binding.tvJs.text = text
            tsPop.setPopupGravity(gravity)
            tsPop.showPopupWindow(view)
            return tsPop
        }
    }
}
