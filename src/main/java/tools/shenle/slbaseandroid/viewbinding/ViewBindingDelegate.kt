/*
 * Lazily inflates a ViewBinding class into the given viewGroup by calling its static inflate
 * method through reflection, and caches the binding so that later reads return the same instance
 * without inflating again.
 */
package tools.shenle.slbaseandroid.viewbinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * 自定义控件里用的 ViewBinding 委托：第一次取值时把布局填进 viewGroup 并绑定。
 * 根标签是 merge 的布局用 inflate(LayoutInflater, ViewGroup)，否则用 inflate(LayoutInflater, ViewGroup, true)
 */
class ViewBindingDelegate<VB : ViewBinding>(
    private val clazz: Class<VB>,
    private val viewGroup: ViewGroup
) : ReadOnlyProperty<Any?, VB> {
    /**
     * Null until the first getValue; after that it holds the binding that every later read
     * returns.
     */
    private var binding: VB? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): VB {
        // Only the first read inflates, so the layout is added to viewGroup once however often the
        // property is read.
        binding?.let { return it }
        val inflater = LayoutInflater.from(viewGroup.context)
        val result = try {
            clazz.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java)
                .invoke(null, inflater, viewGroup)
        } catch (e: NoSuchMethodException) {
            // Reached only when the class has no two-argument inflate; passing true attaches the
            // inflated root to viewGroup, so in both branches the views end up inside viewGroup.
            clazz.getMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.javaPrimitiveType
            ).invoke(null, inflater, viewGroup, true)
        }
        @Suppress("UNCHECKED_CAST")
        return (result as VB).also { binding = it }
    }
}

/**
 * 由类型参数确定绑定类：ViewBindingDelegate<XxxBinding>(this)
 */
inline fun <reified VB : ViewBinding> ViewBindingDelegate(viewGroup: ViewGroup): ViewBindingDelegate<VB> =
    ViewBindingDelegate(VB::class.java, viewGroup)
