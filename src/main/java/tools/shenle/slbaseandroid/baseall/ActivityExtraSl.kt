package tools.shenle.slbaseandroid.baseall

import android.app.Activity
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty

/**
 * 延迟读取启动页面时传入的 extra，没有时为 [default]
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
fun <T> Activity.getExtra(key: String, default: T? = null): Lazy<T> = lazy {
    (intent?.extras?.get(key) ?: default) as T
}

/**
 * 读取 Fragment 的 arguments，key 默认为属性名，没有时为 [default]
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
fun <T> Fragment.argument(key: String? = null, default: T? = null): ReadOnlyProperty<Fragment, T> =
    ReadOnlyProperty { thisRef, property -> (thisRef.arguments?.get(key ?: property.name) ?: default) as T }
