// Stand-in for Android-PickerView (com.bigkoo.pickerview.builder.TimePickerBuilder): settings of a TimePickerView.
package com.bigkoo.pickerview.builder

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(val context: Context, val listener: OnTimeSelectListener?) {
    /** year, month, day, hours, minutes, seconds */
    var type = booleanArrayOf(true, true, true, false, false, false)
    var outSideColor = Color.parseColor("#60000000")
    var titleBgColor = Color.parseColor("#F5F5F5")
    var submitColor = Color.parseColor("#057DFF")
    var cancelColor = Color.parseColor("#057DFF")
    var decorView: ViewGroup? = null
    var isCenterLabel = false
    var startDate: Calendar? = null
    var endDate: Calendar? = null

    fun setType(type: BooleanArray) = apply { this.type = type }
    fun setOutSideColor(color: Int) = apply { outSideColor = color }
    fun setTitleBgColor(color: Int) = apply { titleBgColor = color }
    fun setSubmitColor(color: Int) = apply { submitColor = color }
    fun setCancelColor(color: Int) = apply { cancelColor = color }
    fun setDecorView(decorView: ViewGroup?) = apply { this.decorView = decorView }
    fun isCenterLabel(centerLabel: Boolean) = apply { isCenterLabel = centerLabel }
    fun setRangDate(startDate: Calendar?, endDate: Calendar?) = apply {
        this.startDate = startDate
        this.endDate = endDate
    }

    fun build() = TimePickerView(this)
}
