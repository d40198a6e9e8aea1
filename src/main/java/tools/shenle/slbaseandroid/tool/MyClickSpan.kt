/*
 * A clickable span that colours its text from a colour resource, optionally underlines it, and
 * forwards taps to a callback that may be null.
 */
package tools.shenle.slbaseandroid.tool

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import tools.shenle.slbaseandroid.baseinterface.BaseCallBack

/**
 * 可点击的文字：颜色取 colorId（context 为空时用应用的），isUnderline 控制下划线，点击调 callBack.callBack()
 */
class MyClickSpan(
    private val context: Context?,
    private val colorId: Int,
    private val isUnderline: Boolean,
    private val callBack: BaseCallBack?
) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        // Runs on each redraw, resolving the colour through the given context or the shared one
        // when none was passed.
        ds.color = (context ?: UIUtilsSl.context).resources.getColor(colorId)
        ds.isUnderlineText = isUnderline
    }

    override fun onClick(widget: View) {
        callBack?.callBack()
    }
}
