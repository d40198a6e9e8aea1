package com.valvoza.shuzhigyl

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.jaldabex.library.base.UserUtils
import com.jaldabex.library.base.activity.AppWebActivity
import com.jaldabex.module.dealer.activity.DealerGoodsListActivity
import com.valvoza.shuzhigyl.main.activity.AppMessageActivity
import com.valvoza.shuzhigyl.main.activity.AppMsgDetailActivity
import com.valvoza.shuzhigyl.main.activity.AppSettingActivity
import com.valvoza.shuzhigyl.main.activity.AppTestActivity
import com.valvoza.shuzhigyl.main.activity.ChangePwdActivity
import com.valvoza.shuzhigyl.main.activity.FindPwdActivity
import com.valvoza.shuzhigyl.main.activity.InitActivity
import com.valvoza.shuzhigyl.main.activity.LoginActivity
import com.valvoza.shuzhigyl.main.activity.MainActivity
import com.valvoza.shuzhigyl.main.activity.MakePwdActivity
import com.valvoza.shuzhigyl.main.activity.MyYhqListActivity
import com.valvoza.shuzhigyl.main.activity.PersonAllYyActivity
import com.valvoza.shuzhigyl.main.activity.PersonManageActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.host.AppDriver
import java.time.Duration

/** The person tab's own pages: coupons, messages, settings, account and password, all tools. */
@RunWith(RobolectricTestRunner::class)
class PersonPagesTest {
    @Before
    fun setUp() {
        AppDriver.startBackend()
    }

    @After
    fun tearDown() {
        AppDriver.stopBackend()
        GlobalContext.stopKoin()
    }

    private fun shows(text: String) = AppDriver.waitFor { text in AppDriver.texts() }
        .also { if (!it) System.err.println("NOT SHOWN $text in ${AppDriver.texts()}") }

    private fun toast(text: String) = AppDriver.waitFor { ShadowToast.getTextOfLatestToast() == text }
        .also { if (!it) System.err.println("NO TOAST $text, last ${ShadowToast.getTextOfLatestToast()}") }

    private fun editIn(view: View): EditText =
        if (view is EditText) view else (0 until (view as android.view.ViewGroup).childCount)
            .firstNotNullOf { runCatching { editIn(view.getChildAt(it)) }.getOrNull() }

    private fun asked(path: String) = path in AppDriver.backend!!.requests()

    /** The last code the backend sent by SMS (read off the phone). */
    private fun sentCode() = AppDriver.backend!!.records("/index/user/sms").last()["code"].toString()

    @Test
    fun myCouponsAreListedByState() {
        val main = AppDriver.personTab()
        AppDriver.click("优惠券", main.findViewById(R.id.ll_yhq))
        val coupons = AppDriver.next()!!
        assertTrue(coupons is MyYhqListActivity)
        assertTrue(shows("满199元可用") && "立即使用" in AppDriver.texts())
        assertFalse("满99元可用" in AppDriver.texts())
        AppDriver.click("已使用", coupons.findViewById(R.id.tab_layout_top))
        assertTrue(shows("满99元可用"))
        AppDriver.click("已过期", coupons.findViewById(R.id.tab_layout_top))
        assertTrue(shows("满50元可用"))
    }

    @Test
    fun messagesAreListedAndANoticeOpensItsDetail() {
        AppDriver.personTab()
        AppDriver.click("消息")
        val messages = AppDriver.next()!!
        assertTrue(messages is AppMessageActivity)
        assertTrue(shows("您的订单DD202601010001已发货") && "未读" in AppDriver.texts())
        AppDriver.click("系统公告")
        assertTrue(shows("春节放假通知"))
        AppDriver.click("春节放假通知")
        val detail = AppDriver.next()!!
        assertTrue(detail is AppMsgDetailActivity)
        assertTrue(shows("春节放假通知") && "2026-01-10 08:00:00" in AppDriver.texts())
        assertTrue(asked("/index/user/user/notificationinfo"))
    }

    @Test
    fun settingsShowTheServersArticlesAndTheUpdateCheckFindsNoUpdate() {
        AppDriver.personTab()
        AppDriver.click("设置")
        val settings = AppDriver.next()!!
        assertTrue(settings is AppSettingActivity)
        assertTrue(shows("用户协议") && "隐私政策" in AppDriver.texts() && "400-800-1234" in AppDriver.texts())
        AppDriver.click("检查更新")
        assertTrue(AppDriver.waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("已是最新版本") == true })
    }

    private fun accountPage(): Activity {
        AppDriver.personTab()
        AppDriver.click("设置")
        AppDriver.next()
        AppDriver.click("账号管理")
        val account = AppDriver.next()!!
        assertTrue(account is PersonManageActivity)
        assertTrue(shows("13800000000"))
        return account
    }

    @Test
    fun changingThePasswordSendsACodeThenTheNewPassword() {
        accountPage()
        AppDriver.click("修改密码")
        assertTrue(shows("将给手机138****0000\n发送验证码"))
        AppDriver.click("确定")
        val change = AppDriver.next()!!
        assertTrue(change is ChangePwdActivity)
        assertTrue(asked("/index/user/sms/sendSms"))

        AppDriver.click("确定")
        assertTrue(toast("验证码不能为空"))
        change.findViewById<EditText>(R.id.et_code)!!.setText(sentCode())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        AppDriver.waitFor(2_100) { false }
        AppDriver.click("确定")
        assertTrue(toast("新密码不能为空"))
        assertFalse(asked("/index/user/account/changePassword"))

        change.findViewById<EditText>(R.id.et_new_pwd)!!.setText("654321")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        AppDriver.waitFor(2_100) { false }
        AppDriver.click("确定")
        assertTrue(toast("密码修改成功"))
        assertTrue(asked("/index/user/account/changePassword"))
        assertTrue(AppDriver.waitFor { change.isFinishing })
    }

    @Test
    fun loggingOutReturnsToTheLoginScreen() {
        accountPage()
        AppDriver.click("退出登录")
        assertTrue(shows("确定退出当前账号吗？"))
        AppDriver.click("确定")
        assertTrue(AppDriver.next() is LoginActivity)
        assertTrue(asked("/index/user/account/logout"))
        assertEquals("", UserUtils.getToken())
    }

    private fun findPasswordPage(): Activity {
        AppDriver.launch(InitActivity::class.java)
        AppDriver.waitFor { AppDriver.find("同意") != null }
        AppDriver.click("同意")
        assertTrue(AppDriver.next() is LoginActivity)
        AppDriver.click("忘记密码？")
        val find = AppDriver.next()!!
        assertTrue(find is FindPwdActivity)
        return find
    }

    @Test
    fun findingAndMakingAPasswordThroughTheCodeSentToThePhone() {
        val find = findPasswordPage()
        editIn(find.findViewById(R.id.et_name)!!).setText("13800000000")
        find.findViewById<View>(R.id.btn_send_code)!!.performClick()
        assertTrue(toast("验证码已发送"))
        // a code other than the one sent is refused
        editIn(find.findViewById(R.id.et_yzm)!!).setText(if (sentCode() == "24680") "13579" else "24680")
        AppDriver.click("下一步")
        val message = find.findViewById<TextView>(R.id.tv_err_msg)!!
        assertTrue(AppDriver.waitFor { message.visibility == View.VISIBLE && message.text.toString() == "验证码错误" })
        editIn(find.findViewById(R.id.et_yzm)!!).setText(sentCode())
        AppDriver.click("下一步")
        val make = AppDriver.next()!!
        assertTrue(make is MakePwdActivity)
        assertTrue(shows("您要修改的账号为\n“张三”"))

        val button = make.findViewById<TextView>(R.id.tv_login)!!
        editIn(make.findViewById(R.id.et_pwd_new)!!).setText("654321")
        editIn(make.findViewById(R.id.et_pwd)!!).setText("654320")
        assertTrue(shows("您两次输入的密码不一致，请重新输入！"))
        assertFalse(button.isEnabled)
        editIn(make.findViewById(R.id.et_pwd)!!).setText("654321")
        assertTrue(button.isEnabled)
        button.performClick()
        assertTrue(toast("密码设置成功"))
        assertTrue(asked("/index/user/account/findPassword"))
        assertTrue(AppDriver.waitFor { make.isFinishing && find.isFinishing })
        // the new password logs in, the old one no longer does
        AppDriver.closeFinished()
        val login = AppDriver.windows().last()
        login.findViewById<EditText>(R.id.et_name)!!.setText("13800000000")
        login.findViewById<EditText>(R.id.et_pwd)!!.setText("123456")
        login.findViewById<android.widget.CheckBox>(R.id.cb_xy)!!.isChecked = true
        login.findViewById<View>(R.id.tv_login)!!.performClick()
        val refused = login.findViewById<TextView>(R.id.tv_err_msg)!!
        assertTrue(AppDriver.waitFor { refused.isShown && refused.text.toString() == "账号或密码错误" })
        login.findViewById<EditText>(R.id.et_pwd)!!.setText("654321")
        login.findViewById<View>(R.id.tv_login)!!.performClick()
        assertTrue(AppDriver.next() is MainActivity)
    }

    @Test
    fun anUnknownPhoneShowsTheServersMessageOnTheFindPasswordPage() {
        val find = findPasswordPage()
        editIn(find.findViewById(R.id.et_name)!!).setText("13999999999")
        editIn(find.findViewById(R.id.et_yzm)!!).setText("1234")
        AppDriver.click("下一步")
        val message = find.findViewById<TextView>(R.id.tv_err_msg)!!
        assertTrue(AppDriver.waitFor { message.visibility == View.VISIBLE })
        assertEquals("记录不存在", message.text.toString())
        assertFalse(find.isFinishing)
    }

    @Test
    fun allToolsListsEveryToolAndOpensOne() {
        AppDriver.personTab()
        AppDriver.click("全部应用")
        val all = AppDriver.next()!!
        assertTrue(all is PersonAllYyActivity)
        assertTrue(shows("全部应用") && "资金账户" in AppDriver.texts() && "店铺管理" in AppDriver.texts())
        AppDriver.click("商品管理", all.findViewById(R.id.rv_main))
        assertTrue(AppDriver.next() is DealerGoodsListActivity)
    }

    @Test
    fun theTestScreenOpensTheStatisticsPageInTheWebScreen() {
        val main = AppDriver.logIn()
        val button = main.findViewById<View>(R.id.cv_main_test)!!
        assertFalse(button.isShown)
        AppDriver.waitFor { main.findViewById<View>(R.id.ll_home_search)?.isShown == true }
        main.findViewById<View>(R.id.ll_home_search)!!.performClick()
        val search = AppDriver.next()!!
        search.findViewById<EditText>(R.id.et_search)!!.setText("科技局测试")
        AppDriver.click("搜索")
        search.finish()
        AppDriver.closeFinished()
        assertTrue(AppDriver.waitFor { button.isShown })
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertTrue(AppDriver.next() is AppTestActivity)
        assertTrue(shows("测试2"))
        AppDriver.click("测试2")
        val web = AppDriver.next()!!
        assertTrue(web is AppWebActivity)
        assertTrue(shows("数据统计"))
        val page = web.findViewById<WebView>(com.jaldabex.library.base.R.id.web_view)!!
        assertTrue(AppDriver.waitFor { shadowOf(page).lastLoadedUrl == "https://b2c.portal-host.example/home" })
    }

    @Test
    fun theBadgesCountTheOrdersByStateAndTheUnreadMessages() {
        val main = AppDriver.personTab()
        val bell = main.findViewById<TextView>(R.id.tv_msg_home)!!
        assertTrue(AppDriver.waitFor { main.findViewById<TextView>(R.id.tv_msg_dfh)!!.text.toString() == "1" && bell.text.toString() == "2" })
        assertEquals("1", main.findViewById<TextView>(R.id.tv_msg_dzf)!!.text.toString())
        AppDriver.click("消息")
        val messages = AppDriver.next()!!
        AppDriver.click("系统公告")
        assertTrue(shows("春节放假通知"))
        AppDriver.click("春节放假通知")
        val detail = AppDriver.next()!!
        assertTrue(shows("2026-01-10 08:00:00"))
        detail.finish()
        messages.finish()
        AppDriver.closeFinished()
        AppDriver.backTo(main)
        assertTrue(AppDriver.waitFor { bell.text.toString() == "1" })
    }
}
