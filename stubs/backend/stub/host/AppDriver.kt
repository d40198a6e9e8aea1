/*
 * The Android host's part for running the app under Robolectric (which stands in for a device here): starts the
 * backend stand-in and points the app's client at it, brings up each screen the app starts, waits for its
 * requests, and reads what a screen shows. Used by the start command (AppHost) and by the tests.
 */
package stub.host

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.jaldabex.library.base.UserUtils
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.main.activity.InitActivity
import okhttp3.OkHttpClient
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import razerdp.basepopup.BasePopupInitializer
import stub.backend.BackendServer
import java.io.File

object AppDriver {
    var backend: BackendServer? = null
    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<out Activity>>()

    fun startBackend(): BackendServer {
        newProcess()
        val server = BackendServer.startDefault()
        System.setProperty("app.server", server.url())
        backend = server
        return server
    }

    fun stopBackend() {
        // answers still on their way reach the screens of this run, not the next one's
        waitFor(300) { false }
        backend?.stop()
        backend = null
        screens.clear()
        System.clearProperty("app.server")
        newProcess()
    }

    /**
     * Each run is a new process: nobody is logged in in memory, and the libraries' content providers have started, as a
     * device starts them with the app (BasePopup's hands the library the application; Robolectric starts none).
     */
    private fun newProcess() {
        UserUtils.userToken = ""
        UserUtils.login_key = ""
        Robolectric.setupContentProvider(BasePopupInitializer::class.java)
    }

    /** From the app's start: agrees to the privacy prompt and logs in with the seed user; answers the main screen. */
    fun logIn(): Activity {
        launch(InitActivity::class.java)
        waitFor { find("同意") != null }
        click("同意")
        val login = next()!!
        login.findViewById<EditText>(R.id.et_name)!!.setText("13800000000")
        login.findViewById<EditText>(R.id.et_pwd)!!.setText("123456")
        login.findViewById<CheckBox>(R.id.cb_xy)!!.isChecked = true
        login.findViewById<View>(R.id.tv_login)!!.performClick()
        return next()!!
    }

    /** Logs in and shows the person tab (我的) once its order row is there; answers the main screen. */
    fun personTab(): Activity {
        val main = logIn()
        main.findViewById<TabLayout>(R.id.tab_layout_main)!!.getTabAt(3)!!.select()
        waitFor { find("我的订单") != null }
        return main
    }

    /** Logs in, goes to the person tab and opens the tool named [name] from its tool menu; answers that screen once it has loaded. */
    fun openTool(name: String): Activity {
        val main = personTab()
        waitFor { find(name) != null }
        click(name, main.findViewById(R.id.ll_wdyy))
        return next()!!.also { waitFor { find("加载中...") == null } }
    }

    /** Whether the app has asked the backend stand-in for [path] in this run. */
    fun sent(path: String): Boolean = backend!!.requests().contains(path)

    /** Waits until some window shows exactly [text]. */
    fun shows(text: String): Boolean = waitFor { text in texts() }

    /** Runs the main looper until [done] holds, giving background requests time to answer. */
    fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

    /** Starts [type] as the launcher does. */
    fun <T : Activity> launch(type: Class<T>): T = Robolectric.buildActivity(type).also { screens += it }.setup().get()

    /** The screen the app asked to start last (the app starts screens through the application), created and shown. */
    fun next(timeoutMs: Long = 10_000): Activity? {
        var intent: android.content.Intent? = null
        waitFor(timeoutMs) { intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; intent != null }
        val started = intent ?: return null
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(started.component!!.className) as Class<Activity>
        val screen = Robolectric.buildActivity(type, started).also { screens += it }.setup().get()
        closeFinished()
        settle()
        return screen
    }

    /** Waits until the app has no request on the way and has handled the answers, as a person waits for a screen to load. */
    fun settle(timeoutMs: Long = 10_000): Boolean {
        val calls = GlobalContext.getOrNull()?.getOrNull<OkHttpClient>()?.dispatcher ?: return true
        var quiet = 0
        return waitFor(timeoutMs) {
            quiet = if (calls.runningCallsCount() + calls.queuedCallsCount() == 0) quiet + 1 else 0
            quiet >= 3
        }
    }

    /** Brings [screen] back to the front once the screens above it have closed, as a device does. */
    fun backTo(screen: Activity) {
        closeFinished()
        screens.first { it.get() === screen }.pause().resume().postResume()
    }

    /** Screens that finished themselves leave the screen, as they do on a device. */
    fun closeFinished() {
        screens.filter { it.get().isFinishing }.forEach { screens -= it; it.pause().stop().destroy() }
    }

    /** Every window on screen (the activity, and dialogs and pop-ups above it), bottom first. */
    @Suppress("UNCHECKED_CAST")
    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val field = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }
        val app = RuntimeEnvironment.getApplication()
        return (field.get(global) as List<View>).filter { it.isShown && it.context.applicationContext === app }
    }

    /** The texts a person sees, window by window. */
    fun texts(): List<String> = windows().flatMap { texts(it) }

    fun texts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val own = if (view is TextView && view.text.isNotBlank()) listOf(view.text.toString().trim()) else emptyList()
        if (view !is ViewGroup) return own
        return own + (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    }

    /** Clicks what shows [text] as a person would: the view itself, or the row or button holding it. */
    fun click(text: String, within: View? = null) {
        var view: View? = (if (within != null) find(within, text) else find(text))
            ?: throw AssertionError("nothing on screen shows $text: ${texts()}")
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
    }

    /** The first visible view showing [text], in the top-most window that has one. */
    fun find(text: String): View? = windows().reversed().firstNotNullOfOrNull { find(it, text) }

    private fun find(view: View, text: String): View? {
        if (!view.isShown) return null
        if (view is TextView && view.text.toString().trim() == text) return view
        if (view !is ViewGroup) return null
        return (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
    }

    /** The wheels of the open date picker, once it shows. */
    fun wheels(): List<NumberPicker> {
        check(waitFor { windows().flatMap { views(it) }.any { it is NumberPicker && it.isShown } }) { "no date picker: ${texts()}" }
        return windows().flatMap { views(it) }.filterIsInstance<NumberPicker>().filter { it.isShown }
    }

    /** Turns the open date picker's wheels to [ymd] (year, month, day), as swipes would, and confirms. */
    fun pickDate(vararg ymd: Int) {
        val wheels = wheels()
        val listener = NumberPicker::class.java.getDeclaredField("mOnValueChangeListener").apply { isAccessible = true }
        ymd.forEachIndexed { i, value ->
            val old = wheels[i].value
            wheels[i].value = value
            (listener.get(wheels[i]) as NumberPicker.OnValueChangeListener).onValueChange(wheels[i], old, value)
        }
        views(wheels[0].parent.parent as View).first { it is TextView && it.text == "确定" }.performClick()
    }

    /** [v] and every view inside it (a pop-up's own lookup by id can miss its content). */
    fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Writes the texts of what is on screen to DIR/NAME.txt and, where the machine can draw, a DIR/NAME.png. */
    fun record(dir: File, name: String) {
        dir.mkdirs()
        File(dir, "$name.txt").writeText(texts().joinToString("\n", postfix = "\n"))
        if (System.getProperty("robolectric.graphicsMode") != "NATIVE") return
        val top = windows().maxByOrNull { it.width * it.height } ?: return
        val bitmap = Bitmap.createBitmap(top.width.coerceAtLeast(1), top.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        windows().forEach { it.draw(Canvas(bitmap)) }
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
