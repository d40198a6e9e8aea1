/*
 * Lays out a horizontal row with a 90dp label, read from the LabelEditView styleable's dealerName,
 * and a horizontal RadioGroup that fills the rest. setData rebuilds all buttons from a list of
 * AttrValue, giving each button an id of its list index plus 1, and maps the checked id back to an
 * index for change. setEnabled copies the state to every existing button, and setData gives new
 * buttons the row's current enabled state, so the two can be called in either order.
 */
package com.valvoza.shuzhigyl.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.jaldabex.library.base.bean.AttrValue
import com.valvoza.shuzhigyl.R
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 名称 + 单选项的一行；setData 按列表建选项(is_check 1 为选中)，选中某项时把它的下标交给 change
 */
class LabelRadioView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    val nameView = TextView(context)
    val radioGroup = RadioGroup(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LabelEditView, 0, 0)
        nameView.text = typedArray.getString(R.styleable.LabelEditView_dealerName)
        typedArray.recycle()
        nameView.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        radioGroup.orientation = HORIZONTAL
        addView(nameView, LayoutParams(UIUtilsSl.dip2px(context, 90), LayoutParams.WRAP_CONTENT))
        addView(radioGroup, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setData(list: List<AttrValue>?, change: ((Int) -> Unit)?) {
        // The listener is detached before the old buttons are removed and before the initial check
        // is applied, so neither step calls the old or new change.
        radioGroup.setOnCheckedChangeListener(null)
        radioGroup.removeAllViews()
        list?.forEachIndexed { index, attrValue ->
            val button = RadioButton(context)
            // Ids are offset by one so they are positive; for example, the third item gets id 3
            // and is reported as index 2.
            button.id = index + 1
            button.text = attrValue.value_name
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            button.isEnabled = isEnabled
            radioGroup.addView(button)
            // If several items have is_check 1, each check call replaces the previous one, leaving
            // the last such item checked.
            if (attrValue.is_check == 1) radioGroup.check(button.id)
        }
        // A cleared selection arrives as -1 and is not reported; any other id maps back to its
        // list index.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId > 0) change?.invoke(checkedId - 1)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Only buttons that already exist are updated; setData reads isEnabled for the buttons it
        // adds later.
        for (i in 0 until radioGroup.childCount) radioGroup.getChildAt(i).isEnabled = enabled
    }
}
