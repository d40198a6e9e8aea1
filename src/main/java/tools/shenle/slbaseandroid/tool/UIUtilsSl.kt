package tools.shenle.slbaseandroid.tool

import android.animation.ArgbEvaluator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import java.math.BigDecimal
import java.math.RoundingMode
import tools.shenle.slbaseandroid.BaseApplicationSl

/**
 * 界面相关的常用方法
 */
class UIUtilsSl {
    companion object {
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        /**
         * 当前 Application
         */
        @JvmStatic
        fun getContext(): BaseApplicationSl = BaseApplicationSl.CONTEXT

        val context: BaseApplicationSl
            @JvmName("contextValue") get() = getContext()

        /**
         * 栈顶页面，没有时为 null
         */
        @JvmStatic
        fun getActivity(): Activity? = ActivityLifecycleHelper.getCurrentActivity()

        val activity: Activity?
            @JvmName("activityValue") get() = getActivity()

        @JvmStatic
        fun getResources(): Resources = getContext().resources

        @JvmStatic
        fun getScreenWidth(): Int = getResources().displayMetrics.widthPixels

        val screenWidth: Int
            @JvmName("screenWidthValue") get() = getScreenWidth()

        @JvmStatic
        fun getScreenHeight(): Int = getResources().displayMetrics.heightPixels

        val screenHeight: Int
            @JvmName("screenHeightValue") get() = getScreenHeight()

        @JvmStatic
        fun dip2px(dpValue: Number): Int {
            return (dpValue.toFloat() * getResources().displayMetrics.density + 0.5f).toInt()
        }

        @JvmStatic
        fun dip2px(context: Context, dpValue: Number): Int {
            return (dpValue.toFloat() * context.resources.displayMetrics.density + 0.5f).toInt()
        }

        @JvmStatic
        fun px2dip(pxValue: Number): Float {
            return pxValue.toFloat() / getResources().displayMetrics.density
        }

        @JvmStatic
        fun getColor(resId: Int): Int = ContextCompat.getColor(getContext(), resId)

        /**
         * 颜色资源 id 取颜色值，如 R.color.main.getColor()
         */
        @JvmName("colorOf")
        fun Int.getColor(): Int = getColor(this)

        /**
         * 取图片并着色 color
         */
        @JvmStatic
        fun getDrawable(resId: Int, color: Int): Drawable? {
            val drawable = ContextCompat.getDrawable(getContext(), resId) ?: return null
            val wrapped = DrawableCompat.wrap(drawable.mutate())
            DrawableCompat.setTint(wrapped, color)
            return wrapped
        }

        /**
         * 按 ratio（0~1）在两个颜色之间取过渡色
         */
        @JvmStatic
        fun getCurrentColor(ratio: Float, startColor: Int, endColor: Int): Int {
            return ArgbEvaluator().evaluate(ratio.coerceIn(0f, 1f), startColor, endColor) as Int
        }

        @JvmStatic
        fun inflate(resId: Int, context: Context? = null): View {
            return LayoutInflater.from(context ?: getContext()).inflate(resId, null)
        }

        /**
         * 从栈顶页面打开 cls；没有页面时从 Application 以新任务打开
         */
        @JvmStatic
        @JvmOverloads
        fun startActivity(cls: Class<*>, bundle: Bundle? = null) {
            val activity = getActivity()
            val intent = Intent(activity ?: getContext(), cls)
            bundle?.let { intent.putExtras(it) }
            if (activity == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                getContext().startActivity(intent)
            } else {
                activity.startActivity(intent)
            }
        }

        inline fun <reified T : Activity> startActivity(bundle: Bundle? = null) {
            startActivity(T::class.java, bundle)
        }

        @JvmStatic
        @JvmOverloads
        fun startActivityForResult(launcher: ActivityResultLauncher<Intent>, cls: Class<*>, bundle: Bundle? = null) {
            val intent = Intent(getActivity() ?: getContext(), cls)
            bundle?.let { intent.putExtras(it) }
            launcher.launch(intent)
        }

        @JvmStatic
        fun post(runnable: Runnable) {
            mainHandler.post(runnable)
        }

        @JvmStatic
        fun postDelayed(runnable: Runnable, delayMillis: Long) {
            mainHandler.postDelayed(runnable, delayMillis)
        }

        /**
         * 在主线程时直接执行，否则发到主线程
         */
        @JvmStatic
        fun runInMainThread(runnable: Runnable) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run()
            } else {
                post(runnable)
            }
        }

        /**
         * 任意线程都可调用；空串不显示
         */
        @JvmStatic
        fun showToastSafe(str: String?) {
            if (str.isNullOrEmpty()) return
            runInMainThread { Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show() }
        }

        @JvmStatic
        fun showErr() {
            showToastSafe("网络异常，请稍后重试")
        }

        @JvmStatic
        fun isEmpty(str: CharSequence?): Boolean = str.isNullOrEmpty()

        /**
         * null、空白或数值为 0（如 "0"、"0.00"、0）时为 true
         */
        @JvmStatic
        fun isEmptyAnd0(value: Any?): Boolean {
            if (value == null) return true
            if (value is Number) return toBigDecimal(value).signum() == 0
            val str = value.toString().trim()
            if (str.isEmpty()) return true
            return str.toBigDecimalOrNull()?.signum() == 0
        }

        @JvmStatic
        fun CharSequence?.isEmptyAnd0(): Boolean = isEmptyAnd0(this as Any?)

        /**
         * 转整数，不是整数时为 0
         */
        @JvmStatic
        fun toInt(str: String?): Int = str?.trim()?.toIntOrNull() ?: 0

        private fun toBigDecimal(price: Any?): BigDecimal {
            return when (price) {
                null -> BigDecimal.ZERO
                is BigDecimal -> price
                is Number -> price.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO
                else -> price.toString().trim().toBigDecimalOrNull() ?: BigDecimal.ZERO
            }
        }

        /**
         * 两位小数，不带符号，如 "12.50"
         */
        private fun twoDecimal(price: Any?): String {
            return toBigDecimal(price).setScale(2, RoundingMode.HALF_UP).toPlainString()
        }

        /**
         * 价格："¥" 加两位小数，如 12.5 -> "¥12.50"；null 或不是数字按 0
         */
        @JvmStatic
        fun formatPrice(price: Any?): String = "¥" + twoDecimal(price)

        /**
         * 同 formatPrice，null 时为空串
         */
        @JvmStatic
        fun formatPriceWithNull(price: Any?): String = if (price == null) "" else formatPrice(price)

        /**
         * 价格分三段设字号（单位 sp，null 为不改）："¥" 用 sizeName，整数部分用 spanSize，小数部分用 sizeDecimal
         */
        @JvmStatic
        @JvmOverloads
        fun formatMidPrice(
            price: Any?,
            sizeName: Int? = null,
            sizeDecimal: Int? = null,
            spanSize: Int? = null
        ): SpannableString {
            val number = twoDecimal(price)
            val text = "¥$number"
            val pointIndex = text.indexOf('.')
            val span = SpannableString(text)
            sizeName?.let { span.setSpan(AbsoluteSizeSpan(it, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            spanSize?.let { span.setSpan(AbsoluteSizeSpan(it, true), 1, pointIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            sizeDecimal?.let {
                span.setSpan(AbsoluteSizeSpan(it, true), pointIndex, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return span
        }

        /**
         * 金额："¥" 和小数部分用 size（sp），整数部分保持控件字号；isBold 时整数部分加粗
         */
        @JvmStatic
        @JvmOverloads
        fun formatPriceMoney(money: Any?, size: Int, isBold: Boolean = false): SpannableString {
            val span = formatMidPrice(money, size, size)
            if (isBold) {
                span.setSpan(StyleSpan(Typeface.BOLD), 1, span.indexOf('.'), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return span
        }

        /**
         * 分段显示号码：isPhone 为 true 时按 3-4-4（手机号），否则每 4 位（银行卡），用 separator 隔开
         */
        @JvmStatic
        @JvmOverloads
        fun formatPhone(phone: String?, separator: String = " ", isPhone: Boolean = true): String {
            val str = phone?.replace(" ", "")?.replace(separator, "") ?: return ""
            val sb = StringBuilder()
            str.forEachIndexed { index, c ->
                val split = if (isPhone) index == 3 || (index > 3 && (index - 3) % 4 == 0) else index > 0 && index % 4 == 0
                if (split) sb.append(separator)
                sb.append(c)
            }
            return sb.toString()
        }

        /**
         * 手机号中间 4 位换成 *，如 13812345678 -> 138****5678
         */
        @JvmStatic
        fun hidePhoneText(phone: String?): String = hideMidText(phone, 3, 4)

        /**
         * 保留前 start 位和后 end 位，中间换成 *；太短时原样返回
         */
        @JvmStatic
        fun hideMidText(str: String?, start: Int, end: Int): String {
            if (str == null) return ""
            if (str.length <= start + end) return str
            return str.substring(0, start) + "*".repeat(str.length - start - end) + str.substring(str.length - end)
        }

        /**
         * text 里每处 key 用 colorId 的颜色显示
         */
        @JvmStatic
        fun replaceTextColor(key: String?, text: String, colorId: Int): SpannableString {
            val span = SpannableString(text)
            if (key.isNullOrEmpty()) return span
            val color = getColor(colorId)
            var index = text.indexOf(key)
            while (index >= 0) {
                span.setSpan(ForegroundColorSpan(color), index, index + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                index = text.indexOf(key, index + key.length)
            }
            return span
        }

        /**
         * text 的 [start, end) 用 colorId 的颜色显示（超出长度的部分截掉）
         */
        @JvmStatic
        fun replaceTextColorSingle(text: String, start: Int, end: Int, colorId: Int): SpannableString {
            val span = SpannableString(text)
            val s = start.coerceIn(0, text.length)
            val e = end.coerceIn(s, text.length)
            span.setSpan(ForegroundColorSpan(getColor(colorId)), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return span
        }

        /**
         * 还原转义过的 html 符号
         */
        @JvmStatic
        fun replaceFh(str: String): String {
            return str.replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&nbsp;", " ")
                .replace("&amp;", "&")
        }

        /**
         * 收起软键盘；view 为空时用栈顶页面的焦点控件
         */
        @JvmStatic
        @JvmOverloads
        fun closeWindowKeyBoard(view: View? = null) {
            val target = view ?: getActivity()?.currentFocus ?: getActivity()?.window?.decorView ?: return
            val imm = getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(target.windowToken, 0)
        }

        @JvmStatic
        fun openWindowKeyBoard(view: View) {
            view.requestFocus()
            val imm = getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
