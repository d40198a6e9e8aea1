package com.valvoza.shuzhigyl

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.jaldabex.library.base.UserUtils
import com.jaldabex.module.cgkc.purchase.PurchaseStockRootActivity
import com.jaldabex.module.cwtj.activity.CwtjMainActivity
import com.jaldabex.module.cwtj.activity.CwtjMyzhActivity
import com.jaldabex.module.ddgl.activity.DdglDKRefundActivity
import com.jaldabex.module.ddgl.activity.DdglHeXiaoInputActivity
import com.jaldabex.module.ddgl.activity.DdglOrderListActivity
import com.jaldabex.module.ddgl.activity.DdglRefundListActivity
import com.jaldabex.module.dealer.activity.DealerActListActivity
import com.jaldabex.module.dealer.activity.DealerGoodsListActivity
import com.jaldabex.module.dealer.activity.DealerMzeListActivity
import com.jaldabex.module.dealer.activity.DealerMznListActivity
import com.jaldabex.module.dealer.activity.DealerPtListActivity
import com.jaldabex.module.dealer.activity.DealerYhqListActivity
import com.jaldabex.module.khdp.activity.CustomerActivity
import com.jaldabex.module.storemg.activity.ShopManagementActivity
import com.valvoza.shuzhigyl.main.activity.InitActivity
import com.valvoza.shuzhigyl.main.activity.LoginActivity
import com.valvoza.shuzhigyl.main.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stub.host.AppDriver

/** The app's start as its users run it: privacy prompt, login, the main screen and the person tab's tool menu. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun setUp() {
        AppDriver.startBackend()
    }

    @After
    fun tearDown() {
        AppDriver.stopBackend()
        GlobalContext.stopKoin()
    }

    private fun agree(): Activity {
        AppDriver.launch(InitActivity::class.java)
        AppDriver.waitFor { AppDriver.find("同意") != null }
        AppDriver.click("同意")
        return AppDriver.next()!!
    }

    private fun fill(login: Activity, name: String, password: String, consent: Boolean) {
        login.findViewById<EditText>(R.id.et_name)!!.setText(name)
        login.findViewById<EditText>(R.id.et_pwd)!!.setText(password)
        login.findViewById<CheckBox>(R.id.cb_xy)!!.isChecked = consent
    }

    private fun loginToMain(): MainActivity = AppDriver.logIn() as MainActivity

    @Test
    fun agreeAndLogInReachTheMainScreenFilledFromTheServer() {
        val login = agree()
        assertTrue(login is LoginActivity)
        fill(login, "13800000000", "123456", true)
        login.findViewById<View>(R.id.tv_login)!!.performClick()
        assertTrue(AppDriver.next() is MainActivity)
        assertEquals("token-13800000000", UserUtils.getToken())
        assertTrue(AppDriver.waitFor { "五常大米 10kg" in AppDriver.texts() && "大米" in AppDriver.texts() })
    }

    @Test
    fun loginButtonStaysDisabledWhileAFieldIsEmpty() {
        val login = agree()
        val button = login.findViewById<TextView>(R.id.tv_login)!!
        assertFalse(button.isEnabled)
        login.findViewById<EditText>(R.id.et_name)!!.setText("13800000000")
        assertFalse(button.isEnabled)
        login.findViewById<EditText>(R.id.et_pwd)!!.setText("123456")
        assertTrue(button.isEnabled)
        login.findViewById<EditText>(R.id.et_name)!!.setText("")
        assertFalse(button.isEnabled)
    }

    @Test
    fun untickedConsentShowsItsToastAndSendsNothing() {
        val login = agree()
        fill(login, "13800000000", "123456", false)
        login.findViewById<View>(R.id.tv_login)!!.performClick()
        AppDriver.waitFor(1_000) { false }
        assertEquals("您还未同意《隐私协议》", ShadowToast.getTextOfLatestToast())
        assertFalse(AppDriver.sent("/index/user/login"))
    }

    @Test
    fun wrongPasswordShowsTheServersMessageUnderTheForm() {
        val login = agree()
        fill(login, "13800000000", "wrong", true)
        login.findViewById<View>(R.id.tv_login)!!.performClick()
        val message = login.findViewById<TextView>(R.id.tv_err_msg)!!
        assertTrue(AppDriver.waitFor { message.visibility == View.VISIBLE })
        assertEquals("账号或密码错误", message.text.toString())
        assertFalse(login.isFinishing)
    }

    @Test
    fun theToolMenuOpensTheScreenItsNameSays() {
        val main = loginToMain()
        main.findViewById<TabLayout>(R.id.tab_layout_main)!!.getTabAt(3)!!.select()
        assertTrue(AppDriver.waitFor { AppDriver.find("商品管理") != null })
        val tools = linkedMapOf(
            "店铺管理" to ShopManagementActivity::class.java, "商品管理" to DealerGoodsListActivity::class.java,
            "订单管理" to DdglOrderListActivity::class.java, "客户管理" to CustomerActivity::class.java,
            "优惠券" to DealerYhqListActivity::class.java, "限时折扣" to DealerMzeListActivity::class.java,
            "买赠优惠" to DealerMznListActivity::class.java, "多人拼团" to DealerPtListActivity::class.java,
            "订单优惠" to DealerActListActivity::class.java, "财务管理" to CwtjMainActivity::class.java,
            "店铺核销" to DdglHeXiaoInputActivity::class.java, "售后管理" to DdglRefundListActivity::class.java,
            "采购管理" to PurchaseStockRootActivity::class.java, "库存管理" to PurchaseStockRootActivity::class.java,
            "资金账户" to CwtjMyzhActivity::class.java, "代客售后" to DdglDKRefundActivity::class.java
        )
        val menu = main.findViewById<View>(R.id.ll_wdyy)!!
        for ((name, screen) in tools) {
            AppDriver.click(name, menu)
            val opened = AppDriver.next()
            assertEquals(name, screen, opened?.javaClass)
            opened!!.finish()
            AppDriver.closeFinished()
        }
    }
}
