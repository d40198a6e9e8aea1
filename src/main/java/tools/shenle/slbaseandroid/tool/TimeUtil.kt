/*
 * Converts between timestamps, dates and text with SimpleDateFormat in the default locale,
 * creating a new formatter per call. Parsing returns 0 for blank or unparsable text, and
 * getDate2String returns an empty string for non-numeric input. Methods that accept either unit
 * treat values of up to ten digits as seconds and scale them to milliseconds.
 */
package tools.shenle.slbaseandroid.tool

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * 时间工具。毫秒时间戳为准；接口给的 10 位秒级时间戳经 changeJavaData 转成毫秒
 */
object TimeUtil {
    private const val DEFAULT_PATTERN = "yyyy-MM-dd HH:mm"

    /**
     * 按 pattern 解析成毫秒，空或解析不了为 0；不给 pattern 时只有日期（yyyy-MM-dd）或只有时刻（HH:mm）的文字也认
     */
    @JvmStatic
    @JvmOverloads
    fun getStringToDate(dateString: CharSequence?, pattern: String = DEFAULT_PATTERN): Long {
        if (dateString.isNullOrBlank()) return 0
        return try {
            // The default parser is lenient, so it rolls over out-of-range fields and ignores text
            // after the pattern.
            SimpleDateFormat(pattern, Locale.getDefault()).parse(dateString.toString())?.time ?: 0
        } catch (e: ParseException) {
            // Only the default pattern retries, first as a date alone, then as a time of day
            // alone, which counts from the epoch day in the local zone.
            if (pattern != DEFAULT_PATTERN) 0
            else getStringToDate(dateString, "yyyy-MM-dd").takeIf { it != 0L } ?: getStringToDate(dateString, "HH:mm")
        }
    }

    /**
     * 严格按 pattern 解析成毫秒，空或解析不了为 0
     */
    @JvmStatic
    fun getStringToDateWithJava(dateString: CharSequence?, pattern: String): Long {
        if (dateString.isNullOrBlank()) return 0
        return try {
            val format = SimpleDateFormat(pattern, Locale.getDefault())
            // Non-lenient parsing rejects impossible values such as month 13 instead of rolling
            // them over.
            format.isLenient = false
            format.parse(dateString.toString())?.time ?: 0
        } catch (e: ParseException) {
            0
        }
    }

    /**
     * 秒级（不超过 10 位）时间戳转成毫秒，毫秒的原样返回
     */
    @JvmStatic
    fun changeJavaData(time: Long): Long {
        // Anything within ±9999999999 counts as seconds: 1700000000 becomes 1700000000000, while a
        // 13-digit millisecond value passes through unchanged.
        return if (time in -9_999_999_999L..9_999_999_999L) time * 1000 else time
    }

    /**
     * 时间戳（秒或毫秒，数字或数字字符串）按 pattern 格式化，不是数字时为空串
     */
    @JvmStatic
    fun getDate2String(time: Any?, pattern: String): String {
        // Numbers and trimmed numeric text are accepted; decimal text fails toLongOrNull and gives
        // an empty string.
        val value = when (time) {
            is Number -> time.toLong()
            is CharSequence -> time.toString().trim().toLongOrNull()
            else -> null
        } ?: return ""
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(changeJavaData(value)))
    }

    @JvmStatic
    fun get(date: Date, pattern: String): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
    }

    @JvmStatic
    fun dateToString(date: Date, pattern: String): String = get(date, pattern)

    /**
     * 毫秒转成 yyyy-MM-dd
     */
    @JvmStatic
    fun getDateToString(time: Long): String = get(Date(time), "yyyy-MM-dd")

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    @JvmStatic
    fun getDateTime(): String = get(Date(), "yyyy-MM-dd HH:mm:ss")

    /**
     * 毫秒转成北京时间 yyyy-MM-dd HH:mm:ss
     */
    @JvmStatic
    fun getChinaDateTime(time: Long): String {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        // A fixed UTC+8 zone, whatever the device's time zone is.
        format.timeZone = TimeZone.getTimeZone("GMT+08:00")
        return format.format(Date(time))
    }

    /**
     * 距结束时间（秒或毫秒）还剩的毫秒数，已过为负
     */
    @JvmStatic
    fun getEndHasTime(endTime: Long): Long = changeJavaData(endTime) - System.currentTimeMillis()

    /**
     * 毫秒时长转成 HH:mm:ss（小时可超过 24），负数按 0
     */
    @JvmStatic
    fun getHourTimeSimple(time: Long): String {
        // Sub-second parts are dropped: 3725999 ms gives 01:02:05.
        val seconds = if (time > 0) time / 1000 else 0
        return String.format(
            Locale.getDefault(), "%02d:%02d:%02d",
            seconds / 3600, seconds % 3600 / 60, seconds % 60
        )
    }
}
