/*
 * Counts down 60 seconds after startTimer, staying disabled and showing the remaining seconds
 * formatted with timeUnit. When the count ends, it is re-enabled with afterText and, if one was
 * set, afterColor. The timer is cancelled when the view leaves the window or onDestory is called,
 * and a cancelled CountDownTimer does not run onFinish.
 */
package com.valvoza.shuzhigyl.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 发送验证码的倒计时按钮：startTimer 后不可点，文字为剩余秒数加 timeUnit
 * （timeUnit 含 %s 时把秒数填进去，如 "重新发送(%ss)"；否则接在秒数后，如 "60秒后重发"），
 * 倒计时结束后恢复可点，文字为 afterText（没设置时为开始前的文字），颜色为 afterColor（设置过时）
 */
class TimeButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Default suffix, so the count reads like "42s".
     */
    private var timeUnit = "s"
    private var afterText: CharSequence? = null
    private var afterColor: Int? = null
    /**
     * The running timer; it is null when idle, so startTimer and onDestory can cancel it safely by
     * calling through ?.
     */
    private var timer: CountDownTimer? = null

    //倒计时秒数
    private val totalSeconds = 60

    fun setTimeUnit(unit: String) {
        timeUnit = unit
    }

    fun setAfterText(text: CharSequence) {
        afterText = text
    }

    fun setAfterColor(color: Int) {
        afterColor = color
    }

    fun startTimer() {
        // Restarting cancels any countdown in progress, so only one timer ever updates the text.
        timer?.cancel()
        // Only when afterText was never set does the text shown before the first start become
        // afterText. Later restarts keep that value because it is no longer null.
        if (afterText == null) afterText = text
        isEnabled = false
        // The full count is shown at once, since CountDownTimer delivers its first onTick
        // asynchronously.
        showSeconds(totalSeconds.toLong())
        timer = object : CountDownTimer(totalSeconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up: 59 001 ms left shows 60 and 58 400 shows 59, so the number is never
                // one second low between ticks.
                showSeconds((millisUntilFinished + 999) / 1000)
            }

            override fun onFinish() {
                timer = null
                isEnabled = true
                text = afterText
                afterColor?.let { setTextColor(it) }
            }
        }.start()
    }

    private fun showSeconds(seconds: Long) {
        // For example, unit "s" and 42 gives "42s". A unit containing %s is used as a format
        // string, so any other % in it must be a valid format specifier.
        text = if (timeUnit.contains("%s")) String.format(timeUnit, seconds) else "$seconds$timeUnit"
    }

    /**
     * 页面销毁时停止倒计时
     */
    fun onDestory() {
        timer?.cancel()
        timer = null
    }

    /**
     * Stops the ticks when the view leaves the window, before the superclass detaches it.
     */
    override fun onDetachedFromWindow() {
        onDestory()
        super.onDetachedFromWindow()
    }
}
