/*
 * View helpers that wrap click listeners in ClickProxy and show or hide a TextView, or its parent,
 * depending on whether a value is empty.
 */
package tools.shenle.slbaseandroid.baseall.extensions

import android.view.View
import android.widget.TextView

/**
 * 设置防重复点击的监听
 */
fun View.setOnClickListenerOnce(l: View.OnClickListener?) {
    // Passing null still installs a ClickProxy, which then ignores every click.
    setOnClickListener(ClickProxy(l))
}

/**
 * [value] 为空时隐藏，否则显示并设置文字 [text]
 */
fun TextView.setTextWithVisible(value: CharSequence?, text: CharSequence? = value) {
    if (value.isNullOrEmpty()) {
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
        this.text = text
    }
}

/**
 * [value] 为空或为 0 时隐藏，否则显示并设置文字 [text]
 */
fun TextView.setTextWith0Visible(value: Any?, text: CharSequence? = value?.toString()) {
    // The check uses isEmptyOr0, so 0, "0.00" and blank text all hide the view.
    if (value.isEmptyOr0()) {
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
        this.text = text
    }
}

/**
 * 同 setTextWithVisible，显示隐藏的是父布局
 */
fun TextView.setTextWithParentVisible(value: CharSequence?, text: CharSequence? = value) {
    // A parent that is not a View is left alone, but the text is still set.
    val parentView = parent as? View
    if (value.isNullOrEmpty()) {
        parentView?.visibility = View.GONE
    } else {
        parentView?.visibility = View.VISIBLE
        this.text = text
    }
}
