package com.jaldabex.library.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.jaldabex.library.base.R
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.bean.OderSxBeanItem
import com.jaldabex.library.base.databinding.ViewDealerTimeSxBinding
import com.jaldabex.library.base.holder.DealerAllTimeSxPopHolder
import com.jaldabex.library.base.holder.DealerDaySxPopHolder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.viewbinding.ViewBindingDelegate

/**
 * 筛选条：左边按名称筛选（今日、本周……或调用方给的任意名称），右边按时间段筛选或交给调用方自己的筛选弹窗
 * 任一边改变后通过 backSx 回传 当前名称、开始时间、结束时间（yyyy-MM-dd，没有时为 null）
 */
class DealerTimeSxView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val binding by ViewBindingDelegate(ViewDealerTimeSxBinding::class.java, this)

    private var dealerName: String? = null
    private var dealerOtherName: String? = null
    private var dayList: MutableList<String>? = null
    private var backSx: ((String?, String?, String?) -> Unit)? = null
    private var otherSxClickListener: (((Any?, Boolean) -> Unit) -> Unit)? = null
    private var otherIsTimeSx = false
    private var initStartTimeStr: String? = null
    private var initEndTimeStr: String? = null

    private var currentName: String? = null
    private var startTime: String? = null
    private var endTime: String? = null

    private var dayPop: DealerDaySxPopHolder? = null
    private var timePop: DealerAllTimeSxPopHolder? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DealerTimeSxView, 0, 0)
        if (typedArray.hasValue(R.styleable.DealerTimeSxView_dealerName)) {
            setDealerName(typedArray.getString(R.styleable.DealerTimeSxView_dealerName))
        }
        if (typedArray.hasValue(R.styleable.DealerTimeSxView_dealerOtherName)) {
            setDealerOtherName(typedArray.getString(R.styleable.DealerTimeSxView_dealerOtherName))
        }
        typedArray.recycle()
        binding.tvSxDay.setOnClickListenerOnce { showDayPop() }
        binding.tvSxTime.setOnClickListenerOnce { onOtherClick() }
    }

    fun setDealerName(name: String?) {
        dealerName = name
        if (currentName == null) binding.tvSxDay.text = name
    }

    fun getDealerName(): String? = dealerName

    fun setDealerOtherName(name: String?) {
        dealerOtherName = name
        binding.tvSxTime.text = name ?: "筛选"
    }

    /**
     * 左边可选的名称，第一次设置时显示第一个
     */
    fun setDayList(list: MutableList<String>) {
        dayList = list
        dayPop?.data = list
        if (currentName == null && dealerName == null && list.isNotEmpty()) {
            binding.tvSxDay.text = list[0]
        }
    }

    fun setBackSx(back: ((String?, String?, String?) -> Unit)?) {
        backSx = back
    }

    /**
     * 右边交给调用方：点击时把一个回调交出去，调用方选完后用 (选中项, 是否未选就关闭) 调用它
     */
    fun setOtherSxClickListener(listener: (((Any?, Boolean) -> Unit) -> Unit)?) {
        otherSxClickListener = listener
    }

    /**
     * 为 true 时右边是时间筛选：右边选了时间就清掉左边选中的时间名称
     */
    fun setOtherIsTimeSx(otherIsTimeSx: Boolean) {
        this.otherIsTimeSx = otherIsTimeSx
    }

    fun setInitStartTimeStr(time: String?) {
        initStartTimeStr = time
        startTime = time
    }

    fun setInitEndTimeStr(time: String?) {
        initEndTimeStr = time
        endTime = time
    }

    /**
     * 右边显示的文字（null 时显示默认文字），hasRed 时用主色显示
     */
    fun changeTimeView(timeViewStr: String?, hasRed: Boolean) {
        binding.tvSxTime.text = timeViewStr ?: dealerOtherName ?: "筛选"
        binding.tvSxTime.setTextColor(context.resources.getColor(if (hasRed) R.color.main else R.color.text_color_1))
    }

    private fun showDayPop() {
        val list = dayList
        if (list.isNullOrEmpty()) return
        if (dayPop == null) {
            dayPop = DealerDaySxPopHolder(context as BaseMVVMActivity<*, *>) { item, isDismiss ->
                if (!isDismiss && item != null) {
                    val name = item.toString()
                    currentName = name
                    binding.tvSxDay.text = name
                    val start = getTimeByName(name, true)
                    // 名称是时间段（或时间段列表里的 全部）时换掉时间；别的名称（如状态）保留右边选的时间段
                    if (start != null || dayList.orEmpty().any { getTimeByName(it, true) != null }) {
                        startTime = start
                        endTime = getTimeByName(name, false)
                        if (otherIsTimeSx || otherSxClickListener == null) changeTimeView(null, false)
                        timePop?.setInitTime(null, null)
                    }
                    backSx?.invoke(currentName, startTime, endTime)
                }
            }
            dayPop!!.data = list
        }
        dayPop!!.show(this)
    }

    private fun onOtherClick() {
        val listener = otherSxClickListener
        if (listener != null) {
            listener { item, isDismiss ->
                if (!isDismiss) changeTimeView((item as? OderSxBeanItem)?.title ?: item?.toString(), item != null)
            }
            return
        }
        if (timePop == null) {
            timePop = DealerAllTimeSxPopHolder(context as BaseMVVMActivity<*, *>) { _, strTime, endTime, isUserDissmiss ->
                if (!isUserDissmiss) onTimeSelect(strTime, endTime)
            }
            timePop!!.bulid()
            timePop!!.showTimeTitle("时间")
            timePop!!.setInitTime(initStartTimeStr, initEndTimeStr)
        }
        timePop!!.show(this)
    }

    private fun onTimeSelect(start: String?, end: String?) {
        startTime = start?.ifEmpty { null }
        endTime = end?.ifEmpty { null }
        if (startTime == null && endTime == null) {
            changeTimeView(null, false)
        } else {
            changeTimeView("${startTime ?: ""}~${endTime ?: ""}", true)
        }
        // 时间段和左边的时间名称不能同时生效
        if (currentName != null && getTimeByName(currentName!!, true) != null) {
            currentName = null
            binding.tvSxDay.text = dealerName ?: dayList?.firstOrNull()
            dayPop?.cz()
        }
        backSx?.invoke(currentName, startTime, endTime)
    }

    companion object {
        private const val PATTERN = "yyyy-MM-dd"

        /**
         * 名称对应时间段的开始日期（yyyy-MM-dd），不认识的名称为 ""
         */
        fun getStartTimeByName(name: String): String = getTimeByName(name, true) ?: ""

        /**
         * 名称对应时间段的结束日期（yyyy-MM-dd），不认识的名称为 ""
         */
        fun getEndTimeByName(name: String): String = getTimeByName(name, false) ?: ""

        private fun getTimeByName(name: String, isStart: Boolean): String? {
            val c = Calendar.getInstance()
            c.firstDayOfWeek = Calendar.MONDAY
            when (name) {
                "今日" -> {}
                "昨日" -> c.add(Calendar.DAY_OF_MONTH, -1)
                "本周", "上周" -> {
                    if (name == "上周") c.add(Calendar.WEEK_OF_YEAR, -1)
                    c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                    if (!isStart) c.add(Calendar.DAY_OF_MONTH, 6)
                }
                "本月", "上月" -> {
                    if (name == "上月") c.add(Calendar.MONTH, -1)
                    c.set(Calendar.DAY_OF_MONTH, if (isStart) 1 else c.getActualMaximum(Calendar.DAY_OF_MONTH))
                }
                "本年" -> c.set(Calendar.DAY_OF_YEAR, if (isStart) 1 else c.getActualMaximum(Calendar.DAY_OF_YEAR))
                else -> return null
            }
            return SimpleDateFormat(PATTERN, Locale.CHINA).format(c.time)
        }
    }
}
