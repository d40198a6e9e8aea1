/*
 * Reusable view holder that inflates its own binding, tags the binding's root view with itself,
 * and redraws through refreshView whenever data is set. It requires a BaseViewModelVBActivitySl
 * host and falls back to UIUtilsSl.activity when given null. Each data assignment, run on the main
 * thread, registers the holder with the fragment's lifecycle, or with the activity's when there is
 * no fragment, so the resume, pause and destroy hooks fire. onDestroy drops the binding and
 * unregisters the holder.
 */
package tools.shenle.slbaseandroid.baseall

import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewbinding.ViewBinding

import tools.shenle.slbaseandroid.tool.UIUtilsSl

abstract class BaseHolderSl<VB : ViewBinding, Data : Any?> :
    LifecycleObserver {
    var activity: BaseViewModelVBActivitySl<*, *>

    var fragmentSl: BaseFragmentSl<*, *>? = null

    var something: Any? = null//想留下点什么【根据实际需求使用】

    private var viewbinding: VB? = null
    private var dataValue: Data? = null
    val binding get() = viewbinding!!

    /**
     * fragmentSl is assigned only after the delegated constructor returns, so initFront here is
     * the first hook that can see it.
     */
    constructor(fragmentSl: BaseFragmentSl<*, *>?) : this(fragmentSl?.activity as? BaseViewModelVBActivitySl<*, *>) {
        this.fragmentSl = fragmentSl

        initFront()
        viewbinding = getViewBinding()
        viewbinding?.root?.setTag(this)
    }

    constructor(activity: BaseActivitySl<*>?) {
        if (activity != null) {
            // A non-null activity of another type throws; a null one falls back to
            // UIUtilsSl.activity, whose cast throws if that is not the required type either.
            if (activity !is BaseViewModelVBActivitySl<*, *>) {
                throw Exception("activity 必须是 BaseViewModelVBActivitySl")
            }
        }
        this.activity = activity as? BaseViewModelVBActivitySl<*, *>
            ?: UIUtilsSl.activity as BaseViewModelVBActivitySl<*, *>
        viewbinding = getViewBinding()
        viewbinding?.root?.setTag(this)
    }

    abstract fun getViewBinding(): VB

    /**
     * 用 activity 的 LayoutInflater 填充 T（T.inflate(LayoutInflater)）；同一个 holder 每种绑定只填充一次，再取时返回同一个
     */
    val inflatedBindings = HashMap<Class<*>, ViewBinding>()

    inline fun <reified T : ViewBinding> bindInflate(): T = inflatedBindings.getOrPut(T::class.java) {
        // Relies on the generated static inflate(LayoutInflater) method, so the view is built
        // without a parent.
        T::class.java.getMethod("inflate", LayoutInflater::class.java).invoke(null, activity.layoutInflater) as ViewBinding
    } as T

    open fun initFront() {}

    abstract fun refreshView()

    open fun getRootView(): View = binding.root

    val rootView: View @JvmName("rootViewValue") get() = getRootView()

    @JvmName("activityValue")
    fun getActivity() = activity

    @JvmName("fragmentSlValue")
    fun getFragmentSl() = fragmentSl

    @JvmName("bindingValue")
    fun getBinding() = binding

    @JvmName("dataValue")
    fun getData() = data

    @JvmName("dataValue")
    fun setData(value: Data?) {
        data = value
    }

    fun hideParentView(b: Boolean): Boolean {
        (binding.root.parent as View?)?.visibility = if (b) View.GONE else View.VISIBLE
        return b
    }

    var data: Data?
        get() = dataValue
        set(value) {
            UIUtilsSl.runInMainThread {
                // This runs on every assignment, but LifecycleRegistry ignores an observer it
                // already holds. The fragment's own lifecycle is used, not its view lifecycle.
                fragmentSl?.lifecycle?.addObserver(this@BaseHolderSl) ?: kotlin.run {
                    activity.lifecycle.addObserver(this@BaseHolderSl)
                }
                dataValue = value
                refreshView()
            }
        }

    open fun onRefresh() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
        viewbinding = null
        // Unregisters from the same owner that the data setter chose.
        fragmentSl?.lifecycle?.removeObserver(this) ?: kotlin.run {
            activity.lifecycle.removeObserver(this)
        }
    }

}
