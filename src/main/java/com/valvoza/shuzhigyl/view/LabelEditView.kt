/*
 * Lays out a horizontal row with a fixed-width label and an EditText that fills the rest, both at
 * 14sp. The label text and hint come from the LabelEditView styleable attributes. setText swaps
 * the single TextWatcher it keeps: the old one is removed before the new text is set, and the new
 * one is added only afterwards. As a result, the programmatic text change reaches neither the
 * previous nor the new callback.
 */
package com.valvoza.shuzhigyl.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.valvoza.shuzhigyl.R
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 名称 + 输入框的一行；setText 填入文字并把之后的每次修改交给 change。
 * 列表复用时先移除上一次的监听，所以只有当前条目收到修改
 */
class LabelEditView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    val nameView = TextView(context)
    val editText = EditText(context)
    /**
     * The watcher this view added, kept so the next setText can remove it; it is null when setText
     * was given no callback.
     */
    private var watcher: TextWatcher? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LabelEditView, 0, 0)
        nameView.text = typedArray.getString(R.styleable.LabelEditView_dealerName)
        editText.hint = typedArray.getString(R.styleable.LabelEditView_dealerHint)
        typedArray.recycle()
        nameView.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        // Drops EditText's default background drawable so only the text shows beside the label.
        editText.background = null
        // The label is 90dp converted to pixels. The field gets width 0 with weight 1, so it takes
        // all the remaining width.
        addView(nameView, LayoutParams(UIUtilsSl.dip2px(context, 90), LayoutParams.WRAP_CONTENT))
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setText(text: String?, change: ((String) -> Unit)?) {
        watcher?.let { editText.removeTextChangedListener(it) }
        editText.setText(text)
        // A null change leaves watcher null, so later edits report to no callback from this view.
        watcher = change?.let {
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Runs after every edit, such as each typed character, and passes the whole
                    // current text, never null.
                    it(s?.toString() ?: "")
                }
            }
        }
        watcher?.let { editText.addTextChangedListener(it) }
    }

    val text: String
        get() = editText.text.toString()

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Enabling or disabling a LinearLayout does not reach its children, so the EditText's
        // state is set explicitly.
        editText.isEnabled = enabled
    }
}
