package tools.shenle.slbaseandroid.baseall

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * Reflection calls the static inflate(LayoutInflater) generated for VB, hence the null receiver.
 * lazy defers inflation, so layoutInflater is read on first access, not at construction.
 */
inline fun <reified VB : ViewBinding> Activity.viewBinding() = lazy {
    val layoutInflater: LayoutInflater = layoutInflater
    VB::class.java.getMethod("inflate", LayoutInflater::class.java).apply {
        return@lazy invoke(null, layoutInflater) as VB
    }
}

/**
 * Inflates a new binding on every call, unlike viewBinding().
 */
inline fun <reified VB : ViewBinding> Activity.viewBindingF(): VB {
    val layoutInflater: LayoutInflater = layoutInflater
    VB::class.java.getMethod("inflate", LayoutInflater::class.java).apply {
        return invoke(null, layoutInflater) as VB
    }
}

inline fun <reified VB : ViewBinding> Dialog.viewBinding() = lazy {
    val layoutInflater: LayoutInflater = layoutInflater
    VB::class.java.getMethod("inflate", LayoutInflater::class.java).run {
        return@lazy invoke(null, layoutInflater) as VB
    }
}

inline fun <reified VB : ViewBinding> BaseHolderSl<*, *>.viewBinding(): VB {
    val layoutInflater: LayoutInflater = activity. layoutInflater
    VB::class.java.getMethod("inflate", LayoutInflater::class.java).run {
        return invoke(null, layoutInflater) as VB
    }
}

/**
 * attachToRoot is false: container only supplies layout params, and the fragment returns the root
 * itself.
 */
inline fun <reified VB : ViewBinding> Fragment.bindFragment(inflater: LayoutInflater, container: ViewGroup?): VB {
    VB::class.java.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java).run {
        return invoke(null, inflater, container, false) as VB
    }
}

/**
 * The inflater comes from the parent's context, and the parent adds the view itself.
 */
inline fun <reified VB : ViewBinding> bindingNomorlView(parent: ViewGroup): VB {
    VB::class.java.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java).apply {
        return invoke(null, LayoutInflater.from(parent.context),
            parent, false) as VB
    }
}

inline fun <reified VB : ViewBinding> inflateBinding(layoutInflater: LayoutInflater): VB {
    VB::class.java.getMethod("inflate", LayoutInflater::class.java).apply {
        return invoke(null, layoutInflater) as VB
    }
}
