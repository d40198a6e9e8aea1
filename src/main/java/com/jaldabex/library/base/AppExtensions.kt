/*
 * Shared UI helpers built mostly on spans and reused popups. Price text is first normalised, then
 * split into pieces, each appended with its own AbsoluteSizeSpan, so the integer part and the
 * symbol and decimals get different sizes. Both tip helpers build a popup through newJsPop only
 * when none is passed in. Before filling the popup's single TextView, each resets what the other
 * may have set (listener, icon, movement method), so one popup instance can switch between plain
 * text and an option list.
 */
package com.jaldabex.library.base

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.bigkoo.pickerview.view.TimePickerView
import java.math.RoundingMode
import java.util.Calendar
import java.util.Date
import tools.shenle.slbaseandroid.baseall.BasePopSl
import tools.shenle.slbaseandroid.baseall.bean.BaseIconBean
import tools.shenle.slbaseandroid.databinding.PopJsBinding
import tools.shenle.slbaseandroid.baseall.showDate as showDateSl

/**
 * 是否已登录：本地有登录后保存的 token
 */
fun isLogin(): Boolean {
    return UserUtils.getToken().isNotEmpty()
}

/**
 * 创建列表项的 ViewBinding，不加到 parent 里
 */
inline fun <reified VB : ViewBinding> ViewGroup.inflate(): VB {
    // Calls the generated static inflate(LayoutInflater, ViewGroup, boolean) by reflection; the
    // reified VB supplies the binding class, Boolean::class.java is the primitive boolean the
    // signature needs, and attachToParent is false so the list can attach the row itself.
    return VB::class.java.getMethod(
        "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java
    ).invoke(null, LayoutInflater.from(context), this, false) as VB
}

/**
 * 分享到微信小程序
 */
fun ShareInteface.shareWeChatMini() {
    shareWeChatMini(this)
}

/**
 * 价格区间：¥最低价-最高价，整数部分用 bigSize，符号和小数部分用 smallSize(dp)。
 * 两个价格相同或没有最高价时只显示一个价格。
 */
@JvmName("formatGoodsQjPriceTo")
fun TextView.formatGoodsQjPrice(minPrice: String, maxPrice: String, bigSize: Int, smallSize: Int) {
    // @JvmName stops this extension and the top-level overload from clashing on the JVM, since
    // both would compile to formatGoodsQjPrice(TextView, String, String, int, int).
    formatGoodsQjPrice(this, minPrice, maxPrice, bigSize, smallSize)
}

/**
 * Example: minPrice "12.5" and maxPrice "30" become "12.50" and "30.00", giving ¥12.50-30.00 with
 * "12" and "30" in bigSize and ¥, ".50", "-" and ".00" in smallSize.
 */
fun formatGoodsQjPrice(tv: TextView, minPrice: String, maxPrice: String, bigSize: Int, smallSize: Int) {
    val min = formatPriceText(minPrice)
    val max = formatPriceText(maxPrice)
    val builder = SpannableStringBuilder()
    // When both prices are blank after trimming, the text is cleared and no ¥ is shown.
    if (min.isEmpty() && max.isEmpty()) {
        tv.text = builder
        return
    }
    appendSized(builder, "¥", smallSize)
    // If one side is empty, the other is shown alone; prices that are equal after formatting, such
    // as "9.9" and "9.90", also collapse to one.
    if (min.isEmpty() || max.isEmpty() || min == max) {
        appendPrice(builder, min.ifEmpty { max }, bigSize, smallSize)
    } else {
        appendPrice(builder, min, bigSize, smallSize)
        appendSized(builder, "-", smallSize)
        appendPrice(builder, max, bigSize, smallSize)
    }
    tv.text = builder
}

/**
 * 数字价格保留两位小数，其他文字原样
 */
private fun formatPriceText(price: String): String {
    val trimmed = price.trim()
    // Text that is not a number, such as 面议, is kept as is; numbers round HALF_UP to two places,
    // so "3.145" gives "3.15".
    return trimmed.toBigDecimalOrNull()?.setScale(2, RoundingMode.HALF_UP)?.toPlainString() ?: trimmed
}

private fun appendPrice(builder: SpannableStringBuilder, price: String, bigSize: Int, smallSize: Int) {
    // Splits at the first dot: "12.50" gives "12" in bigSize and ".50" in smallSize; text without
    // a dot is all bigSize.
    val dot = price.indexOf('.')
    if (dot < 0) {
        appendSized(builder, price, bigSize)
    } else {
        appendSized(builder, price.substring(0, dot), bigSize)
        appendSized(builder, price.substring(dot), smallSize)
    }
}

private fun appendSized(builder: SpannableStringBuilder, text: String, size: Int) {
    // Empty pieces are skipped, so no zero-length span is set.
    if (text.isEmpty()) return
    val start = builder.length
    builder.append(text)
    // true makes the size dp rather than px; EXCLUSIVE_EXCLUSIVE stops text appended later from
    // taking on this size.
    builder.setSpan(AbsoluteSizeSpan(size, true), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/**
 * 价格等数字用的粗体字体
 */
fun setShopFonntsNumBold(vararg tvs: TextView) {
    tvs.forEach { setNumTypeface(it, Typeface.BOLD) }
}

/**
 * 本控件和 others 用数字粗体字体
 */
fun TextView.setShopFonntsNumBold(vararg others: TextView) {
    setNumTypeface(this, Typeface.BOLD)
    others.forEach { setNumTypeface(it, Typeface.BOLD) }
}

/**
 * 数字用的常规字体
 */
fun setShopFonntsNumRegular(vararg tvs: TextView) {
    tvs.forEach { setNumTypeface(it, Typeface.NORMAL) }
}

/**
 * 本控件和 others 用数字常规字体
 */
fun TextView.setShopFonntsNumRegular(vararg others: TextView) {
    setNumTypeface(this, Typeface.NORMAL)
    others.forEach { setNumTypeface(it, Typeface.NORMAL) }
}

private fun setNumTypeface(tv: TextView, style: Int) {
    // Each call replaces the TextView's typeface with one created from the family name and style.
    tv.typeface = Typeface.create(NUM_FONT_FAMILY, style)
}

private const val NUM_FONT_FAMILY = "sans-serif-condensed"

/**
 * 商品名后接规格(灰色)。名称过长时截短并加“…”，保证规格完整显示在 maxWidth(px) 宽的
 * 控件行数内(控件未限定行数时按两行)。
 */
fun setTextNameAndSpec(maxWidth: Int, tv: TextView, name: String, spec: String) {
    val paint = tv.paint
    // The view's maxLines is used only when it is between 1 and 9; any other value counts as two
    // lines.
    val lines = tv.maxLines.takeIf { it in 1..9 } ?: 2
    // The budget ignores where lines actually break: maxWidth 300 with 2 lines gives 600px for
    // name plus spec.
    val room = maxWidth.toFloat() * lines
    val specText = " $spec"
    var showName = name
    // A maxWidth of 0 or less turns truncation off; otherwise the name is cut only when name plus
    // spec is wider than the budget.
    if (maxWidth > 0 && paint.measureText(name + specText) > room) {
        // Width left for the name after reserving the spec and the ellipsis; if this is negative,
        // the loop cuts the name to nothing and only "…" stays before the spec.
        val nameRoom = room - paint.measureText("$specText…")
        var end = name.length
        // Removes one character at a time from the end, measuring the prefix again each step,
        // until it fits.
        while (end > 0 && paint.measureText(name, 0, end) > nameRoom) {
            end--
        }
        showName = name.substring(0, end) + "…"
    }
    val builder = SpannableStringBuilder(showName)
    // The spec span starts right after the name, possibly cut, and includes the spec's leading
    // space.
    val start = builder.length
    builder.append(specText)
    builder.setSpan(
        ForegroundColorSpan(ContextCompat.getColor(tv.context, R.color.text_color_4)),
        start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    tv.text = builder
}

/**
 * 选择日期时间：type 依次是 年、月、日、时、分、秒 是否可选，calendar 是初始选中的时间。
 * 选中后按 pattern 写入 tv(可为 null)，再回调 back。
 */
fun showDate(
    mContext: Context?,
    tv: TextView?,
    pattern: String,
    type: BooleanArray,
    calendar: Calendar? = null,
    back: ((Date) -> Unit)? = null
): TimePickerView? {
    // A null context returns null and shows nothing.
    if (mContext == null) return null
    // calendar is passed to the library as defaultDate, the time selected when the picker opens.
    return showDateSl(mContext, tv, pattern, type, defaultDate = calendar, back = back)
}

@JvmName("showDateFrom")
fun Context.showDate(
    tv: TextView?,
    pattern: String,
    type: BooleanArray,
    calendar: Calendar? = null,
    back: ((Date) -> Unit)? = null
): TimePickerView? {
    return showDate(this, tv, pattern, type, calendar, back)
}

/**
 * 在 view 旁显示说明文字，gravity 是弹窗相对 view 的方向；icon 不为 0 时显示在文字左边。
 * 有 click 时点击文字关闭弹窗并回调 click。传入的 pop 不为空时复用它。
 */
fun showJsTc(
    context: Context,
    pop: BasePopSl<PopJsBinding>?,
    view: View,
    text: CharSequence?,
    gravity: Int,
    icon: Int = 0,
    click: (() -> Unit)? = null
): BasePopSl<PopJsBinding> {
    // Passing back the returned popup makes repeated calls update one popup instead of creating
    // new ones.
    val jsPop = pop ?: newJsPop(context)
    val tvJs = jsPop.binding.tvJs
    // Clears the LinkMovementMethod that showJsListTc may have left on a reused popup.
    tvJs.movementMethod = null
    tvJs.text = text
    // With an icon, the gap between icon and text is half the left padding, so paddingLeft 24px
    // gives 12px.
    tvJs.compoundDrawablePadding = if (icon != 0) tvJs.paddingLeft / 2 else 0
    tvJs.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
    if (click != null) {
        tvJs.setOnClickListener {
            jsPop.dismiss()
            click()
        }
    } else {
        // A null listener still leaves the view clickable, so clickable is switched off as well,
        // which stops a reused popup from swallowing taps.
        tvJs.setOnClickListener(null)
        tvJs.isClickable = false
    }
    jsPop.setPopupGravity(gravity)
    jsPop.showPopupWindow(view)
    return jsPop
}

@JvmName("showJsTcFrom")
fun Context.showJsTc(
    pop: BasePopSl<PopJsBinding>?,
    view: View,
    text: CharSequence?,
    gravity: Int,
    icon: Int = 0,
    click: (() -> Unit)? = null
): BasePopSl<PopJsBinding> {
    return showJsTc(this, pop, view, text, gravity, icon, click)
}

/**
 * 在 view 旁显示一列可点的选项(图标+名称，每行一项)。点击一项关闭弹窗并回调
 * onItemClick(选项, 位置)。传入的 pop 不为空时复用它。
 */
fun Context.showJsListTc(
    pop: BasePopSl<PopJsBinding>?,
    list: List<BaseIconBean>,
    view: View,
    gravity: Int,
    onItemClick: ((BaseIconBean, Int) -> Unit)? = null
): BasePopSl<PopJsBinding> {
    val jsPop = pop ?: newJsPop(this)
    val tvJs = jsPop.binding.tvJs
    // Captured once, so every option keeps the view's normal text color instead of the link color
    // ClickableSpan would apply.
    val textColor = tvJs.currentTextColor
    val builder = SpannableStringBuilder()
    list.forEachIndexed { index, bean ->
        if (index > 0) builder.append("\n")
        val start = builder.length
        if (bean.icon != 0) {
            // Two spaces are appended and the image replaces the first one; the second stays as a
            // gap before the name.
            builder.append("  ")
            builder.setSpan(
                ImageSpan(this, bean.icon, ImageSpan.ALIGN_BOTTOM),
                start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // A null name becomes empty, but the row still gets a click span over its icon.
        builder.append(bean.name ?: "")
        // The span covers only this row's icon and name, so taps map to their own option; tapping
        // the third row calls onItemClick(bean, 2) after dismissing.
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                jsPop.dismiss()
                onItemClick?.invoke(bean, index)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = textColor
                ds.isUnderlineText = false
            }
        }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    // Clears the click listener and icon that showJsTc may have set on a reused popup.
    tvJs.setOnClickListener(null)
    tvJs.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    tvJs.text = builder
    // ClickableSpan taps are delivered only with this movement method set.
    tvJs.movementMethod = LinkMovementMethod.getInstance()
    jsPop.setPopupGravity(gravity)
    jsPop.showPopupWindow(view)
    return jsPop
}

/**
 * Called only when no popup is passed in; the new popup has a transparent background and closes on
 * an outside tap.
 */
private fun newJsPop(context: Context): BasePopSl<PopJsBinding> {
    return BasePopSl(context, PopJsBinding.inflate(LayoutInflater.from(context))).apply {
        setBackgroundColor(Color.TRANSPARENT)
        setOutSideDismiss(true)
    }
}
