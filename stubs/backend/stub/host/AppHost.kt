/*
 * The start command's host (README: "Run the app"): runs the app under Robolectric from InitActivity against the
 * backend stand-in, agrees to the privacy prompt, logs in with the seed user and writes what each screen shows
 * (login, each main tab) to target/app-run/, with a PNG of each where the machine can draw.
 */
package stub.host

import android.widget.CheckBox
import android.widget.EditText
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.main.activity.InitActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class AppHost {
    @Test
    fun run() {
        val out = File("target/app-run")
        AppDriver.startBackend()
        try {
            AppDriver.launch(InitActivity::class.java)
            AppDriver.waitFor { AppDriver.find("同意") != null }
            AppDriver.record(out, "01-privacy")
            AppDriver.find("同意")!!.performClick()

            val login = AppDriver.next()!!
            AppDriver.record(out, "02-login")
            val user = seedUser()
            login.findViewById<EditText>(R.id.et_name)!!.setText(user["account"].toString())
            login.findViewById<EditText>(R.id.et_pwd)!!.setText(user["password"].toString())
            login.findViewById<CheckBox>(R.id.cb_xy)!!.isChecked = true
            login.findViewById<android.view.View>(R.id.tv_login)!!.performClick()

            val main = AppDriver.next()!!
            val tabs = main.findViewById<TabLayout>(R.id.tab_layout_main)!!
            for (i in 0 until tabs.tabCount) {
                tabs.getTabAt(i)!!.select()
                AppDriver.waitFor(3_000) { false }
                AppDriver.record(out, "0${3 + i}-main-tab-$i")
            }
        } finally {
            AppDriver.stopBackend()
        }
        println("app-run: screens written to ${out.absolutePath}")
    }

    @Suppress("UNCHECKED_CAST")
    private fun seedUser(): Map<String, Any> {
        val seed = Gson().fromJson(Files.readString(Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json"))), Map::class.java)
        return (seed["users"] as List<Map<String, Any>>).first()
    }
}
