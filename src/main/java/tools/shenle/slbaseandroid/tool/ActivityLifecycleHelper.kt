/*
 * Keeps a creation-ordered list of live activities by registering itself as the application's
 * lifecycle callback: creation appends and destruction removes. The lookups skip activities that
 * are already finishing, so the top page is the last one not yet finishing. init must run before
 * this list can fill.
 */
package tools.shenle.slbaseandroid.tool

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 页面栈：按创建顺序记录还没销毁的页面（可在任意线程读取）
 */
object ActivityLifecycleHelper : Application.ActivityLifecycleCallbacks {
    /**
     * A copy-on-write list lets other threads iterate a stable snapshot while the lifecycle
     * callbacks change it.
     */
    private val activities = CopyOnWriteArrayList<Activity>()
    private var application: Application? = null

    /**
     * 由 BaseApplicationSl 调用；换了 Application 时清空旧的记录
     */
    @JvmStatic
    fun init(app: Application) {
        // Unregisters from a previous Application first so callbacks are not delivered twice.
        application?.unregisterActivityLifecycleCallbacks(this)
        activities.clear()
        application = app
        app.registerActivityLifecycleCallbacks(this)
    }

    /**
     * 栈顶页面
     */
    @JvmStatic
    fun getCurrentActivity(): Activity? = activities.lastOrNull { !it.isFinishing } ?: activities.lastOrNull()

    /**
     * 栈顶页面下面的页面
     */
    @JvmStatic
    fun getUpActivity(): Activity? {
        // With pages A, B and C where C is finishing, the filtered list is A, B and the result is
        // A.
        val list = activities.filter { !it.isFinishing }
        return if (list.size > 1) list[list.size - 2] else null
    }

    @JvmStatic
    fun getActivities(): List<Activity> = activities.toList()

    /**
     * 关闭除 cls 类以外的所有页面
     */
    @JvmStatic
    fun killActivityElseClass(cls: Class<*>) {
        // Iterates a copy; entries leave only in onActivityDestroyed. The check is on the exact
        // class, so subclasses of cls are finished too.
        activities.toList().forEach {
            if (it.javaClass != cls && !it.isFinishing) {
                it.finish()
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Removing first keeps each instance listed once, at the end, if it is reported again.
        activities.remove(activity)
        activities.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }
}
