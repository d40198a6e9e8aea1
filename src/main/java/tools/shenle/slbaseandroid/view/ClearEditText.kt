/*
 * An edit text that puts a clear icon in the end compound-drawable slot only while it is focused
 * and not empty, and empties the text when that icon area is tapped. The focus listener and text
 * watcher installed at construction both refresh the icon. Because the view keeps the real focus
 * listener for itself, an outside focus listener and an after-change callback are stored and
 * forwarded from those two hooks. It also offers a keyboard-driven scroll helper for a root view
 * and a two-decimal number check on an Editable.
 */
package tools.shenle.slbaseandroid.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点击清空
 * 右侧图标取布局里设置的 drawableRight / drawableEnd，没有时用系统的清除图标
 */
class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * 当前是否有焦点
     */
    var hasFocus = false
        private set

    /**
     * The icon is read once at construction from the end slot (relative first, then absolute
     * right), else the platform clear icon. A drawable with empty bounds draws nothing through
     * setCompoundDrawablesRelative, so it gets a square 1.2 times the text size, e.g. 40 px text
     * gives 48 px.
     */
    private val clearDrawable: Drawable? =
        (compoundDrawablesRelative[2] ?: compoundDrawables[2]
        ?: ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel))?.also {
            if (it.bounds.isEmpty) {
                val size = (textSize * 1.2f).toInt()
                it.setBounds(0, 0, size, size)
            }
        }

    private var focusChangeListener: OnFocusChangeListener? = null
    private var afterChange: ((Editable) -> Unit)? = null
    /**
     * Text currently being passed to afterChange, or null when no callback is running.
     */
    private var delivering: String? = null

    init {
        super.setOnFocusChangeListener { v, focus ->
            hasFocus = focus
            updateClearIcon()
            focusChangeListener?.onFocusChange(v, focus)
        }
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                updateClearIcon()
                // a change the callback itself writes is delivered too, as to any watcher;
                // only writing back the very text being delivered does not call it again
                val now = s.toString()
                // Suppose a callback trims "12.345" to "12.34": the watcher runs again nested and
                // delivers "12.34". If that nested call sets "12.34" once more, the text equals
                // delivering and it returns here instead of recursing.
                if (now == delivering) return
                // The previous value is saved and restored in finally, so nested deliveries unwind
                // to the outer one even if the callback throws.
                val outer = delivering
                delivering = now
                try {
                    afterChange?.invoke(s)
                } finally {
                    delivering = outer
                }
            }
        })
        updateClearIcon()
    }

    private fun updateClearIcon() {
        // The other three compound drawables are kept as they are; only the end slot is swapped.
        val show = hasFocus && !text.isNullOrEmpty()
        val d = compoundDrawablesRelative
        setCompoundDrawablesRelative(d[0], d[1], if (show) clearDrawable else null, d[3])
    }

    /**
     * 焦点变化监听（清除图标自己也要监听焦点，所以外部用这个方法设置）
     */
    fun setOnFocusChangeListenerClearEditText(listener: OnFocusChangeListener?) {
        focusChangeListener = listener
    }

    /**
     * 内容改变后的回调，传 null 取消；回调里改本输入框的内容会再次回调（写回同样的内容除外）
     */
    fun setTextAfterChange(byWhat: ((Editable) -> Unit)?) {
        afterChange = byWhat
    }

    /**
     * 软键盘弹出且本输入框有焦点时，把 root 往上滚到输入框不被键盘挡住；键盘收起时滚回原位
     */
    fun addKeyboardListener(root: View) {
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val visible = Rect()
            root.getWindowVisibleDisplayFrame(visible)
            val screenHeight = root.rootView.height
            // The keyboard counts as shown when the area below the visible frame exceeds a quarter
            // of the root view height, e.g. height 2000 with visible bottom 1200 gives 800 > 500.
            val keyboardShown = screenHeight - visible.bottom > screenHeight / 4
            if (keyboardShown && hasFocus) {
                val location = IntArray(2)
                getLocationInWindow(location)
                // Field top 1100 in the window, height 150 and visible bottom 1200 give covered =
                // 50, so root scrolls up 50 px.
                val covered = location[1] + height - visible.bottom
                if (covered > 0) root.scrollBy(0, covered)
            } else if (!keyboardShown && root.scrollY != 0) {
                root.scrollTo(0, 0)
            }
        }
    }

    /**
     * 限制为最多两位小数的数字
     * 小数超过两位时删掉多出的部分（会再次触发内容改变）并返回 false
     * 内容为空、只有 "." 或不是数字时返回 false
     */
    fun limit2W(s: Editable): Boolean {
        val str = s.toString()
        val dot = str.indexOf('.')
        // Digits after the dot are length - dot - 1: "3.14159" has dot 1 and 5 digits, so
        // everything from index 4 is deleted, leaving "3.14".
        if (dot >= 0 && str.length - dot - 1 > 2) {
            s.delete(dot + 3, s.length)
            return false
        }
        return str.toDoubleOrNull() != null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The end slot is only filled while focused and non-empty, so taps on an empty or
        // unfocused field fall through.
        val icon = compoundDrawablesRelative[2]
        if (icon != null && event.action == MotionEvent.ACTION_UP) {
            // The hit area runs from width - totalPaddingRight to width - paddingRight: width 600,
            // paddingRight 20 and a 48 px icon with no drawable padding make it x 532..580.
            val iconStart = width - totalPaddingRight
            if (event.x >= iconStart && event.x <= width - paddingRight) {
                // Clearing fires the text watcher, which hides the icon and notifies afterChange.
                setText("")
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
