/*
 * A WebView whose constructors replace the incoming context on API 21 and 22 with one created from
 * an empty Configuration, and pass it through unchanged on every other version.
 */
package tools.shenle.slbaseandroid.view

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

/**
 * Android 5.0、5.1 上 WebView 用 AppCompat 的 context 创建会崩溃，这里换成独立配置的 context
 */
class FixLollipopWebView : WebView {
    constructor(context: Context) : super(fixContext(context))

    constructor(context: Context, attrs: AttributeSet?) : super(fixContext(context), attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        fixContext(context),
        attrs,
        defStyleAttr
    )

    companion object {
        private fun fixContext(context: Context): Context {
            // The range covers exactly LOLLIPOP and LOLLIPOP_MR1, that is API 21 and 22.
            return if (Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.LOLLIPOP_MR1) {
                context.createConfigurationContext(Configuration())
            } else {
                context
            }
        }
    }
}
