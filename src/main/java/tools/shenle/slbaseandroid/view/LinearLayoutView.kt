/*
 * A LinearLayout that reports keyboard state from changes to its own height, treating a large drop
 * as the keyboard showing and a large gain as it hiding.
 */
package tools.shenle.slbaseandroid.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 能感知软键盘弹出、收起的 LinearLayout（键盘弹出时布局高度变小）
 * KeyBordStateListener.stateChange：0 收起，1 弹出
 */
class LinearLayoutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        const val KEYBORAD_HIDE = 0
        const val KEYBORAD_SHOW = 1
    }

    private var keyBordStateListener: KeyBordStateListener? = null

    fun setKeyBordStateListener(listener: KeyBordStateListener?) {
        keyBordStateListener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The first sizing (oldh 0) and any width change, such as a rotation, report nothing.
        if (oldh == 0 || oldw != w) return
        // 高度变化超过屏幕的四分之一才算键盘弹出或收起
        val threshold = resources.displayMetrics.heightPixels / 4
        // With a 2400 px screen the threshold is 600: height going from 2200 to 1400 drops 800 and
        // reports KEYBORAD_SHOW. Changes of 600 or less report nothing.
        if (oldh - h > threshold) {
            keyBordStateListener?.stateChange(KEYBORAD_SHOW)
        } else if (h - oldh > threshold) {
            keyBordStateListener?.stateChange(KEYBORAD_HIDE)
        }
    }

    interface KeyBordStateListener {
        fun stateChange(state: Int)
    }
}
