// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.TimePickerView): a bottom panel laid over the window, with
// a 取消 / 确定 bar and one wheel (NumberPicker) per field the type turns on; 确定 hands the chosen Date to the listener.
package com.bigkoo.pickerview.view

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnDismissListener
import java.util.Calendar

class TimePickerView(private val options: TimePickerBuilder) {
    private val context = options.context
    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    private val labels = arrayOf("年", "月", "日", "时", "分", "秒")
    private val wheels = Array(6) { NumberPicker(context) }
    private val selected: Calendar = Calendar.getInstance()
    private var dismissListener: OnDismissListener? = null
    private val overlay: FrameLayout = FrameLayout(context)
    private val submit: TextView

    init {
        overlay.setBackgroundColor(options.outSideColor)
        overlay.isClickable = true
        overlay.setOnClickListener { dismiss() }
        val panel = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            isClickable = true
        }
        val bar = LinearLayout(context).apply { setBackgroundColor(options.titleBgColor) }
        bar.addView(barText("取消", options.cancelColor) { dismiss() })
        bar.addView(View(context), LinearLayout.LayoutParams(0, 1, 1f))
        submit = barText("确定", options.submitColor) {
            options.listener?.onTimeSelect(selected.time, it)
            dismiss()
        }
        bar.addView(submit)
        panel.addView(bar, ViewGroup.LayoutParams.MATCH_PARENT, dp(44))
        val row = LinearLayout(context).apply { gravity = Gravity.CENTER }
        for (i in 0 until 6) {
            if (!options.type.getOrElse(i) { false }) continue
            wheels[i].setOnValueChangedListener { _, _, value -> onWheel(i, value) }
            row.addView(wheels[i], LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            // With isCenterLabel off, no unit label is shown at all. The library then draws the
            // label on every wheel item, and only at the centre when it is on.
            if (options.isCenterLabel) row.addView(TextView(context).apply { text = labels[i] })
        }
        panel.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        overlay.addView(panel, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        // a field without its wheel keeps the given date's value (accepting a preset keeps its seconds)
        selected.set(Calendar.MILLISECOND, 0)
        clampAndShow()
    }

    private fun barText(label: String, color: Int, click: (View) -> Unit) = TextView(context).apply {
        text = label
        setTextColor(color)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        gravity = Gravity.CENTER
        setPadding(dp(16), 0, dp(16), 0)
        setOnClickListener(click)
    }

    private fun dp(value: Int) = (value * context.resources.displayMetrics.density + 0.5f).toInt()

    private fun onWheel(index: Int, value: Int) {
        val field = fields[index]
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            // keep the day inside the new month
            val day = selected.get(Calendar.DAY_OF_MONTH)
            selected.set(Calendar.DAY_OF_MONTH, 1)
            selected.set(field, if (field == Calendar.MONTH) value - 1 else value)
            selected.set(Calendar.DAY_OF_MONTH, minOf(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)))
        } else {
            selected.set(field, value)
        }
        clampAndShow()
    }

    /** Keeps the selection within the range and sets each wheel's bounds and value from it. */
    private fun clampAndShow() {
        options.startDate?.let { if (selected.before(it)) selected.timeInMillis = it.timeInMillis }
        options.endDate?.let { if (selected.after(it)) selected.timeInMillis = it.timeInMillis }
        val startYear = options.startDate?.get(Calendar.YEAR) ?: 1900
        val endYear = options.endDate?.get(Calendar.YEAR) ?: 2100
        // Only the year wheel narrows to the range. Months and days keep their full span, and a
        // pick outside the range snaps back to startDate or endDate above. The library limits
        // those wheels as well.
        val bounds = arrayOf(
            startYear to endYear, 1 to 12, 1 to selected.getActualMaximum(Calendar.DAY_OF_MONTH),
            0 to 23, 0 to 59, 0 to 59,
        )
        for (i in 0 until 6) {
            val wheel = wheels[i]
            wheel.minValue = 0
            wheel.maxValue = bounds[i].second
            wheel.minValue = bounds[i].first
            wheel.value = selected.get(fields[i]) + if (fields[i] == Calendar.MONTH) 1 else 0
        }
    }

    fun setDate(date: Calendar?) {
        selected.timeInMillis = (date ?: Calendar.getInstance()).timeInMillis
        selected.set(Calendar.MILLISECOND, 0)
        clampAndShow()
    }

    fun setOnDismissListener(listener: OnDismissListener?) {
        dismissListener = listener
    }

    private val isShowing: Boolean
        get() = overlay.parent != null

    fun show() {
        if (isShowing) return
        val parent = options.decorView ?: (context as? Activity)?.window?.decorView as? ViewGroup ?: return
        parent.addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun dismiss() {
        val parent = overlay.parent as? ViewGroup ?: return
        // The panel is removed at once, without the library's slide-out animation.
        parent.removeView(overlay)
        dismissListener?.onDismiss(this)
    }
}
