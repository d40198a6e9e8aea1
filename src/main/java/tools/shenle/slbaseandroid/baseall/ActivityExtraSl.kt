package tools.shenle.slbaseandroid.baseall

import android.app.Activity

/**
 * 延迟读取启动页面时传入的 extra，没有时为 [default]
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
fun <T> Activity.getExtra(key: String, default: T? = null): Lazy<T> = lazy {
    (intent?.extras?.get(key) ?: default) as T
}
