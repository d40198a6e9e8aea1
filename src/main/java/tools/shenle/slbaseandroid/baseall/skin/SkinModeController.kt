/*
 * Singleton that switches the app's theme skin. init registers lifecycle callbacks that overlay
 * the saved style on each @Skinable activity as it is created. changeSkin stores the new style in
 * SkinPreference and recreates those activities so the overlay is applied again. In every other
 * open activity it walks the view tree and calls applySkin on SkinCompatSupportable views.
 * Recreated activities only pick up the style if init has run first.
 */
package tools.shenle.slbaseandroid.baseall.skin

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import tools.shenle.slbaseandroid.baseall.skin.annotation.Skinable
import tools.shenle.slbaseandroid.baseall.skin.compat.SkinCompatSupportable
import tools.shenle.slbaseandroid.baseall.skin.utils.SkinPreference
import tools.shenle.slbaseandroid.tool.ActivityLifecycleHelper

/**
 * 换肤：带 @Skinable 的页面创建时在主题上叠加保存的样式；换肤时重建这些页面，
 * 其他页面里实现 SkinCompatSupportable 的控件调用 applySkin
 */
class SkinModeController private constructor() {
    private var application: Application? = null

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            applyStyle(activity)
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    fun init(app: Application) {
        // Unregistering from the previous application first stops a repeated init from registering
        // the callbacks twice.
        application?.unregisterActivityLifecycleCallbacks(callbacks)
        application = app
        app.registerActivityLifecycleCallbacks(callbacks)
    }

    fun changeSkin(styleResId: Int) {
        // The style is saved before any recreation, because recreated activities read it in
        // onActivityCreated.
        SkinPreference.getInstance().setStyleResId(styleResId)
        ActivityLifecycleHelper.getActivities().forEach {
            if (it.isFinishing) return@forEach
            if (isSkinable(it)) {
                it.recreate()
            } else {
                applySkin(it.window?.decorView)
            }
        }
    }

    private fun isSkinable(activity: Activity) =
        activity.javaClass.getAnnotation(Skinable::class.java) != null

    private fun applyStyle(activity: Activity) {
        val styleResId = SkinPreference.getInstance().getStyleResId()
        // A value of 0 means the default skin, so no style is overlaid. Passing force true lets
        // the saved style replace theme attributes that are already set.
        if (styleResId != 0 && isSkinable(activity)) {
            activity.theme.applyStyle(styleResId, true)
        }
    }

    /**
     * Walks depth-first over the whole tree so nested views are reached; a null view does nothing.
     */
    private fun applySkin(view: View?) {
        if (view is SkinCompatSupportable) {
            view.applySkin()
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                applySkin(view.getChildAt(i))
            }
        }
    }

    companion object {
        private val sInstance by lazy { SkinModeController() }

        @JvmStatic
        fun getInstance(): SkinModeController = sInstance
    }
}
