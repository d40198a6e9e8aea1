/*
 * Drives the seller's customer-management screens from the 客户管理 tool through AppDriver: the home
 * counts, the customer list with its search and filter, a customer's detail, new customers, tags,
 * points and member benefits. Helpers open common paths: users and detailOfLiSi store the home and
 * list activities in lateinit fields, which later steps return to with AppDriver.backTo, so those
 * steps need users to have run first. Screens opened for a result are completed by hand: the test
 * takes the parent's next started-for-result intent from its shadow and passes the child's result
 * code and intent to receiveResult. Assertions read shown text, toasts, backend records and the
 * requests sent.
 */
package com.jaldabex.module.khdp

import android.app.Activity
import android.view.KeyCharacterMap
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.jaldabex.library.base.view.DealerEditText
import com.jaldabex.module.khdp.activity.CustomerActivity
import com.jaldabex.module.khdp.activity.KhdpHymxActivity
import com.jaldabex.module.khdp.activity.KhdpJfmxActivity
import com.jaldabex.module.khdp.activity.KhdpUserListActivity
import com.jaldabex.module.khdp.activity.KhglCreateTagActivity
import com.jaldabex.module.khdp.activity.KhglCreateUserActivity
import com.jaldabex.module.khdp.activity.KhglCustomerDetialActivity
import com.jaldabex.module.khdp.activity.KhglGiveJfActivity
import com.jaldabex.module.khdp.activity.KhglHyqiSetActivity
import com.jaldabex.module.khdp.activity.KhglHyqyJfdhActivity
import com.jaldabex.module.khdp.activity.KhglHyqyZjgmActivity
import com.jaldabex.module.khdp.activity.KhglSelectUserActivity
import com.jaldabex.module.khdp.activity.KhglUserInfoActivity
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
import java.time.LocalDate

/** Seller customers (客户管理) run from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class KhdpJobsTest {
    @Before
    fun setUp() {
        AppDriver.startBackend()
    }

    @After
    fun tearDown() {
        AppDriver.stopBackend()
        // Stopping Koin lets the next test's app start register its modules again into the global
        // context.
        GlobalContext.stopKoin()
    }

    /**
     * Matches on a substring, so a labelled value such as 可用积分: 260 is found by either part.
     */
    private fun shows(text: String) = AppDriver.waitFor { AppDriver.texts().any { it.contains(text) } }

    /** A person's next tap on the same button comes after its half-second guard. */
    private fun pause() = AppDriver.waitFor(600) { false }

    private fun type(screen: Activity, id: Int, text: String) {
        // Writes into the inner et_desc EditText rather than setting dealerText, as typed text
        // would arrive.
        screen.findViewById<DealerEditText>(id)!!.findViewById<EditText>(R.id.et_desc)!!.setText(text)
    }

    /** Types into the input of the dialog on top. */
    private fun typeInDialog(text: String) {
        // The last window is taken as the topmost, where the dialog's input lives.
        val top = AppDriver.windows().last()
        top.findViewById<EditText>(R.id.et_sl_dialog_edit)!!.setText(text)
    }

    /** The customer home and its customer list, once opened. */
    private lateinit var home: Activity
    /**
     * Reading either field before users has set it throws UninitializedPropertyAccessException.
     */
    private lateinit var customers: Activity

    private fun users(): Activity {
        home = AppDriver.openTool("客户管理")
        assertTrue(home is CustomerActivity)
        // The tap is scoped to rl_dpkh so only that row's 店铺客户 label is tapped.
        AppDriver.click("店铺客户", home.findViewById(R.id.rl_dpkh))
        customers = AppDriver.next()!!
        assertTrue(customers is KhdpUserListActivity)
        // Both seeded customers being shown marks the list as loaded before callers act on it.
        assertTrue(shows("李四") && shows("王五"))
        return customers
    }

    /** Opens 筛选, lets [set] fill it in as a person would, confirms and waits for the list to reload. */
    private fun filter(set: (Activity) -> Unit = {}) {
        // Waits out the tap guard, since filter is called several times in a row.
        pause()
        AppDriver.click("筛选")
        val pick = AppDriver.next()!!
        assertTrue(pick is KhglSelectUserActivity)
        set(pick)
        AppDriver.click("确定")
        AppDriver.closeFinished()
        // Closing the finished filter screen and settling lets the list reload with the new
        // conditions before the caller checks its rows.
        AppDriver.settle()
    }

    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /** The shown customer list. */
    private fun list(): RecyclerView = AppDriver.windows().last().findViewById(R.id.rv_base_recycleview)!!

    private fun detailOfLiSi(): Activity {
        users()
        AppDriver.click("李四")
        val detail = AppDriver.next()!!
        assertTrue(detail is KhglCustomerDetialActivity)
        // The recent-order time is only shown once the detail has loaded 李四's record, so callers
        // can act on its fields after this.
        assertTrue(shows("近期下单时间: 2026-12-01 09:30:00"))
        return detail
    }

    @Test
    fun customerHomeCountsTheRangesCustomersAndTheListSearches() {
        // 李四 (a member, 10 orders, 1280.00) ordered today; 王五 neither ordered nor joined today
        AppDriver.backend!!.records("/admin/custom/users")[0]["last_cost_time"] = "${LocalDate.now()} 09:30:00"
        val home = AppDriver.openTool("客户管理")
        fun shown(id: Int) = home.findViewById<TextView>(id)!!.text.toString()
        // The total is waited for first as the sign that the counts have loaded; the other six are
        // then read at once, and the fifth, 128.00, is 1280.00 over the 10 orders.
        assertTrue(AppDriver.waitFor { shown(R.id.tv_zcjje) == "1280.00" })
        assertEquals(listOf("1", "1", "100%", "10", "128.00", "1280.00"),
            listOf(R.id.tv_fks, R.id.tv_cjrs, R.id.tv_cjfkb, R.id.tv_zcjdds, R.id.tv_pjkdj, R.id.tv_vipcjje).map { shown(it) })
        AppDriver.click("今日")
        AppDriver.waitFor { AppDriver.find("昨日") != null }
        AppDriver.click("昨日")
        // 李四's only order is dated today, so the 昨日 range counts no buyers: totals drop to 0.00
        // and the rate to 0%.
        assertTrue(AppDriver.waitFor { shown(R.id.tv_zcjje) == "0.00" })
        assertEquals(listOf("0", "0%", "0.00"), listOf(R.id.tv_cjrs, R.id.tv_cjfkb, R.id.tv_vipcjje).map { shown(it) })
        AppDriver.click("店铺客户", home.findViewById(R.id.rl_dpkh))
        val list = AppDriver.next()!!
        assertTrue(shows("李四") && shows("王五"))
        assertTrue(shows("可用积分: 260") && shows("金卡会员"))
        // Searching 王五 must drop 李四 from the rows, so the search runs against the names.
        list.findViewById<EditText>(R.id.et_search)!!.setText("王五")
        AppDriver.click("搜索")
        assertTrue(AppDriver.waitFor { "李四" !in AppDriver.texts() })
        assertTrue("王五" in AppDriver.texts())
    }

    @Test
    fun customerDetailAndInfoShowTheStandInsRecord() {
        val detail = detailOfLiSi()
        assertTrue(shows("1280.00") && shows("批发商") && shows("老客户"))
        // The detail's available points match the 可用积分: 260 shown on the list.
        assertEquals("260", detail.findViewById<android.widget.TextView>(R.id.tv_kyjf)!!.text.toString())
        // The icon has no text to tap by, so it is clicked directly.
        detail.findViewById<View>(R.id.iv_to_info)!!.performClick()
        assertTrue(AppDriver.next() is KhglUserInfoActivity)
        assertTrue(shows("男") && shows("注册") && shows("1990-05-01"))
    }

    @Test
    fun createCustomerPostsTheFormAndTheListShowsIt() {
        users()
        AppDriver.click("添加客户")
        val create = AppDriver.next()!!
        type(create, R.id.dv_tel, "13912345678")
        type(create, R.id.dv_name, "赵六")
        AppDriver.click("添加")
        assertTrue(shows("确认添加此客户吗？"))
        AppDriver.click("确定")
        // Polls until the add request has created a record with the typed phone; the name is then
        // read from that same record.
        assertTrue(AppDriver.waitFor { AppDriver.backend!!.records("/admin/custom/users").any { it["tel"] == "13912345678" } })
        assertEquals("赵六", AppDriver.backend!!.records("/admin/custom/users").first { it["tel"] == "13912345678" }["user_name"])
        assertTrue(AppDriver.waitFor { create.isFinishing })
        AppDriver.closeFinished()
        // Two seeded customers plus the new one make at least 3 rows.
        assertTrue(AppDriver.waitFor { list().adapter!!.itemCount >= 3 })
        // Scrolls to the last row so its view is bound and its text can be found.
        list().scrollToPosition(list().adapter!!.itemCount - 1)
        assertTrue(shows("赵六"))
    }

    @Test
    fun createCustomerNeedsAValidPhoneAndSendsNothingOtherwise() {
        users()
        AppDriver.click("添加客户")
        val create = AppDriver.next()!!
        AppDriver.click("添加")
        // With no phone, the check stops at the phone message before any confirm dialog.
        assertTrue(shows("客户电话为必选项，请填写！"))
        AppDriver.click("知道了")
        type(create, R.id.dv_tel, "12345")
        // Pauses around the second 添加 so the tap is not dropped and any dialog has time to appear
        // before the negative check.
        pause()
        AppDriver.click("添加")
        pause()
        assertFalse(AppDriver.texts().any { it.contains("确认添加此客户吗？") })
        // With the phone 12345, neither the confirm dialog nor the add request may appear.
        assertFalse(AppDriver.sent("/admin/custom/Custom/userAdd"))
    }

    @Test
    fun tagsCreateOneAndPickItForTheNewCustomer() {
        users()
        AppDriver.click("添加客户")
        val create = AppDriver.next()!!
        AppDriver.click("客户标签", create.findViewById(R.id.dv_tag))
        val tags = AppDriver.next()!!
        assertTrue(tags is KhglCreateTagActivity)
        assertTrue(AppDriver.texts().toString(), shows("批发商") && shows("餐饮店"))
        // The create row is clicked directly; the new tag's name is then typed into the dialog.
        tags.findViewById<View>(R.id.ll_creat)!!.performClick()
        assertTrue(shows("新建标签"))
        typeInDialog("社区团长")
        AppDriver.click("确定")
        assertTrue(shows("社区团长"))
        // Creating the tag writes it to the backend's tags collection as well as showing it.
        assertTrue(AppDriver.backend!!.records("/admin/custom/tags").any { it["tag_name"] == "社区团长" })
        AppDriver.click("社区团长")
        // Scoped to tv_go because the dialog's 确定 label may still be found elsewhere.
        AppDriver.click("确定", tags.findViewById(R.id.tv_go))
        assertTrue(tags.isFinishing)
        val asked = shadowOf(create).nextStartedActivityForResult
        // Robolectric does not pass a finished activity's result back on its own, so the tag
        // screen's result is delivered to the create form by hand.
        shadowOf(create).receiveResult(asked.intent, shadowOf(tags).resultCode, shadowOf(tags).resultIntent)
        AppDriver.closeFinished()
        assertTrue(shows("社区团长"))
    }

    @Test
    fun setMemberBenefitsForACustomerAsksForMonths() {
        users()
        AppDriver.click("王五")
        val detail = AppDriver.next()!!
        assertTrue(shows("开通VIP"))
        AppDriver.click("开通VIP")
        assertTrue(shows("添加权限"))
        // Zero months is refused with a toast, and no membership request is sent.
        typeInDialog("0")
        AppDriver.click("确定")
        AppDriver.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("请填写月数", ShadowToast.getTextOfLatestToast())
        assertFalse(AppDriver.sent("/admin/custom/Custom/memberShipAdd"))
        // Waits out the tap guard before the second attempt.
        pause()
        AppDriver.click("设置权益")
        assertTrue(shows("添加权限"))
        typeInDialog("3")
        AppDriver.click("确定")
        assertTrue(AppDriver.waitFor { detail.findViewById<View>(R.id.tv_vip)!!.isShown })
        assertEquals("金卡会员", detail.findViewById<TextView>(R.id.tv_vip)!!.text.toString())
        // Three months from today, as the date text the detail shows.
        assertTrue(shows("有效至: ${LocalDate.now().plusMonths(3)}"))
        assertEquals("取消权益", detail.findViewById<TextView>(R.id.tv_cancel)!!.text.toString())
        // 会员明细 lists the new VIP
        detail.finish()
        customers.finish()
        // The detail and list are finished so backTo returns to the customer home stored by users.
        AppDriver.backTo(home)
        AppDriver.click("会员权益设置", home.findViewById(R.id.rl_hyqysz))
        AppDriver.next()
        AppDriver.click("查看")
        assertTrue(AppDriver.next() is KhdpHymxActivity)
        // The log lists the new entry alongside the seeded one for 李四.
        assertTrue(shows("王五 开通金卡会员3个月") && shows("李四 开通金卡会员12个月"))
    }

    @Test
    fun givePointsAddToTheCustomersPointsAndThePointsDetailsListThem() {
        val detail = detailOfLiSi()
        AppDriver.click("发放积分")
        val give = AppDriver.next()!!
        assertTrue(give is KhglGiveJfActivity)
        assertTrue(shows("李四的积分"))
        AppDriver.click("确定发放")
        // The toast appears before any points are typed, and the screen stays open.
        assertEquals("请先填写积分", ShadowToast.getTextOfLatestToast())
        type(give, R.id.dv_count, "50")
        type(give, R.id.dv_bz, "节日回馈")
        pause()
        AppDriver.click("确定发放")
        assertTrue(AppDriver.waitFor { give.isFinishing })
        AppDriver.closeFinished()
        // the customer's points follow the gift
        assertTrue(AppDriver.waitFor { detail.findViewById<TextView>(R.id.tv_kyjf)!!.text == "310" })
        assertEquals("350", detail.findViewById<TextView>(R.id.tv_zjf)!!.text.toString())
        AppDriver.click("发放积分")
        val giveAgain = AppDriver.next()!!
        // The points log is opened from a second give screen.
        AppDriver.click("积分明细")
        val log = AppDriver.next()!!
        assertTrue(log is KhdpJfmxActivity)
        assertTrue(shows("开业赠送") && shows("节日回馈") && shows("+50") && shows(LocalDate.now().toString()))
        // back on the customer list, the row shows the points given
        listOf(log, giveAgain, detail).forEach { it.finish() }
        AppDriver.backTo(customers)
        // The list row updates to 310 too; the failure message lists all texts.
        assertTrue(AppDriver.texts().toString(), AppDriver.waitFor { "可用积分: 310" in AppDriver.texts() })
    }

    @Test
    fun aTagSetOnACustomerIsThereWhenTheDetailIsOpenedAgain() {
        val detail = detailOfLiSi()
        AppDriver.click("客户标签", detail.findViewById(R.id.dv_tag))
        val tags = AppDriver.next()!!
        assertTrue(shows("餐饮店"))
        AppDriver.click("餐饮店")
        AppDriver.click("确定", tags.findViewById(R.id.tv_go))
        val asked = shadowOf(detail).nextStartedActivityForResult
        shadowOf(detail).receiveResult(asked.intent, shadowOf(tags).resultCode, shadowOf(tags).resultIntent)
        // Waits until the tag request is sent, then settles so it completes before reopening the
        // detail.
        assertTrue(AppDriver.waitFor { AppDriver.sent("/admin/custom/Custom/userTagSet") })
        AppDriver.settle()
        detail.finish()
        AppDriver.backTo(customers)
        AppDriver.click("李四")
        AppDriver.next()
        // The picked 餐饮店 shows next to the existing 批发商, so the tag is added rather than replacing
        // it.
        assertTrue(shows("近期下单时间") && shows("餐饮店") && shows("批发商"))
    }

    @Test
    fun memberDetailsListTheBenefitsLog() {
        val home = AppDriver.openTool("客户管理")
        AppDriver.click("会员权益设置", home.findViewById(R.id.rl_hyqysz))
        assertTrue(AppDriver.next() is KhglHyqiSetActivity)
        assertTrue(shows("金卡会员"))
        AppDriver.click("查看")
        assertTrue(AppDriver.next() is KhdpHymxActivity)
        assertTrue(shows("李四 开通金卡会员12个月"))
    }

    @Test
    fun memberBenefitsPointsExchangeWithADiscountIsSaved() {
        val home = AppDriver.openTool("客户管理")
        // Returns the benefits screen and the points-exchange screen opened from it.
        val (set, exchange) = pointsExchange(home)
        assertTrue(exchange is KhglHyqyJfdhActivity)
        // typed as a keyboard does: the points take digits only
        val month = exchange.findViewById<EditText>(R.id.et_1m)!!
        // Key events for 10.0 are dispatched as a keyboard would; the dot is refused, leaving 100.
        KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("10.0".toCharArray()).forEach { month.dispatchKeyEvent(it) }
        assertEquals("100", month.text.toString())
        // The 3-month points fill in as 3 × 100 = 300.
        assertEquals("300", exchange.findViewById<EditText>(R.id.et_3m)!!.text.toString())
        val discount = exchange.findViewById<EditText>(R.id.et_3mz)!!
        discount.requestFocus()
        // Focus is moved first, and then 80 in the 3-month discount brings the 3-month points to
        // 300 × 80% = 240.
        discount.setText("80")
        assertEquals("240", exchange.findViewById<EditText>(R.id.et_3m)!!.text.toString())
        AppDriver.click("确定")
        assertTrue(exchange.isFinishing)
        val asked = shadowOf(set).nextStartedActivityForResult
        shadowOf(set).receiveResult(asked.intent, shadowOf(exchange).resultCode, shadowOf(exchange).resultIntent)
        AppDriver.closeFinished()
        type(set, R.id.dv_set_name, "铂金会员")
        AppDriver.click("保存")
        assertTrue(shows("确定设置后将设置会员权益成功？"))
        AppDriver.click("确认")
        assertTrue(AppDriver.waitFor { set.isFinishing })
        val again = benefitsAgain(home, "铂金会员")
        assertEquals("240积分", again.findViewById<TextView>(R.id.tv_jfdh_3m)!!.text.toString())
        // The discount typed as 80 is shown on the saved benefits as 8.0折/月.
        assertEquals("8.0折/月", again.findViewById<TextView>(R.id.tv_jfdh_3m_z)!!.text.toString())
        // the member 李四 shows the membership's new name
        again.finish()
        AppDriver.backTo(home)
        AppDriver.click("店铺客户", home.findViewById(R.id.rl_dpkh))
        AppDriver.next()
        assertTrue(shows("李四") && shows("铂金会员"))
        // No row keeps the old 金卡会员 name once it is renamed.
        assertFalse("金卡会员" in AppDriver.texts())
    }

    /** On new benefits, points or a price typed for 3个月 before the 1-month one ask for the 1-month one first instead of crashing. */
    @Test
    fun longerTermsTypedBeforeTheOneMonthAskForItFirst() {
        // The stored benefits' exchange screen is opened, and a 3-month value is typed before any
        // 1-month one.
        val (set, exchange) = pointsExchange(AppDriver.openTool("客户管理"))
        keys(exchange.findViewById(R.id.et_3m)!!, "270")
        assertEquals("请先设置兑换1个月所需积分", ShadowToast.getTextOfLatestToast())
        keys(exchange.findViewById(R.id.et_6mz)!!, "85")
        // A 6-month discount is refused in the same way as the 3-month points.
        assertEquals("请先设置兑换1个月所需积分", ShadowToast.getTextOfLatestToast())
        exchange.finish()
        AppDriver.backTo(set)
        AppDriver.click("直接购买", set.findViewById(R.id.dv_zjgm))
        val buy = AppDriver.next()!!
        assertTrue(buy is KhglHyqyZjgmActivity)
        keys(buy.findViewById(R.id.et_3mz)!!, "8")
        // The direct-purchase screen asks for its 1-month price in the same way.
        assertEquals("请先设置购买1个月所需金额", ShadowToast.getTextOfLatestToast())
    }

    /** 会员权益设置 -> 积分兑换 on the stored benefits, from the customer home [home]: answers the benefits screen and the exchange. */
    private fun pointsExchange(home: Activity): Pair<Activity, Activity> {
        // Scoped to rl_hyqysz so the home's own row is tapped.
        AppDriver.click("会员权益设置", home.findViewById(R.id.rl_hyqysz))
        val set = AppDriver.next()!!
        assertTrue(shows("金卡会员"))
        AppDriver.click("积分兑换", set.findViewById(R.id.dv_jfdh))
        val exchange = AppDriver.next()!!
        // The exchange rate text marks the exchange screen as loaded.
        assertTrue(shows("请设置积分兑换会员，1元相当于100积分"))
        return set to exchange
    }

    /** Focuses [field] and types [chars] on it as a keyboard does. */
    private fun keys(field: EditText, chars: String) {
        // Focus first, as typing on a keyboard would, then each key event goes to the field.
        field.requestFocus()
        KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(chars.toCharArray()).forEach { field.dispatchKeyEvent(it) }
    }

    /** 会员权益设置 opened again from the customer home, once it shows the saved benefits (named [name]). */
    private fun benefitsAgain(home: Activity, name: String = "金卡会员"): Activity {
        AppDriver.backTo(home)
        AppDriver.click("会员权益设置", home.findViewById(R.id.rl_hyqysz))
        val set = AppDriver.next()!!
        assertTrue(shows(name))
        // A shown parse error would mean the saved benefits did not load back; the failure message
        // lists all texts.
        assertFalse(AppDriver.texts().toString(), AppDriver.texts().any { it.contains("数据解析错误") })
        return set
    }

    @Test
    fun memberBenefitsDirectPurchasePricesAndPickedCouponsAreSaved() {
        val home = AppDriver.openTool("客户管理")
        AppDriver.click("会员权益设置", home.findViewById(R.id.rl_hyqysz))
        val set = AppDriver.next()!!
        assertTrue(shows("金卡会员"))
        AppDriver.click("直接购买", set.findViewById(R.id.dv_zjgm))
        val buy = AppDriver.next()!!
        assertTrue(buy is KhglHyqyZjgmActivity)
        buy.findViewById<EditText>(R.id.et_1m)!!.setText("100")
        // no discount is the full price; 8折 on 3 months is 80 % of 300
        assertEquals("1200.00", buy.findViewById<EditText>(R.id.et_1y)!!.text.toString())
        buy.findViewById<EditText>(R.id.et_3mz)!!.setText("8")
        assertEquals("240.00", buy.findViewById<EditText>(R.id.et_3m)!!.text.toString())
        AppDriver.click("确定")
        assertTrue(buy.isFinishing)
        val asked = shadowOf(set).nextStartedActivityForResult
        shadowOf(set).receiveResult(asked.intent, shadowOf(buy).resultCode, shadowOf(buy).resultIntent)
        AppDriver.closeFinished()
        // 会员权益 -> 会员券: the coupon picked goes back to 会员权益 and is saved with the benefits
        AppDriver.click("会员权益", set.findViewById(R.id.dv_xzqy))
        val benefits = AppDriver.next()!!
        AppDriver.click("会员券", benefits.findViewById(R.id.dv_yhq))
        val coupons = AppDriver.next()!!
        assertTrue(shows("满100减10券（全部商品）"))
        var row = AppDriver.find("满100减10券（全部商品）")!!
        // Climbs from the text view through its parents to the first one holding cb_single, the
        // row's checkbox.
        while (row.findViewById<View>(R.id.cb_single) == null) row = row.parent as View
        row.findViewById<View>(R.id.cb_single)!!.performClick()
        AppDriver.click("确定", coupons.findViewById(R.id.fl_base_recycleview_bottom))
        AppDriver.click("确定")
        assertTrue(AppDriver.waitFor { coupons.isFinishing })
        // Two results are passed back by hand: first from the coupon list to 会员权益, then from 会员权益
        // to the benefits screen.
        val picked = shadowOf(benefits).nextStartedActivityForResult
        shadowOf(benefits).receiveResult(picked.intent, shadowOf(coupons).resultCode, shadowOf(coupons).resultIntent)
        AppDriver.closeFinished()
        assertTrue(shows("满100减10券") && shows("已设置，可再添加"))
        AppDriver.click("确定", benefits.findViewById(R.id.tv_ok))
        val chosen = shadowOf(set).nextStartedActivityForResult
        shadowOf(set).receiveResult(chosen.intent, shadowOf(benefits).resultCode, shadowOf(benefits).resultIntent)
        AppDriver.closeFinished()
        AppDriver.click("保存")
        AppDriver.click("确认")
        assertTrue(AppDriver.waitFor { set.isFinishing })
        val saved = AppDriver.backend!!.records("/admin/custom/membership")[0]["coupon_benefits"].toString()
        // The saved coupon benefits hold 501, the id of the picked coupon; the failure message
        // shows what was saved.
        assertTrue(saved, saved.contains("501"))
        val again = benefitsAgain(home)
        assertEquals("100", again.findViewById<TextView>(R.id.tv_zjgm_1m)!!.text.toString())
        assertTrue(again.findViewById<View>(R.id.ll_zjgm_all)!!.isShown)
        // Reopened, the benefits row reports it is set.
        assertEquals("已设置，可修改", again.findViewById<com.jaldabex.library.base.view.DealerSelectText>(R.id.dv_xzqy)!!.dealerText)
    }

    @Test
    fun memberBenefitsNeedANameBeforeSaving() {
        val home = AppDriver.openTool("客户管理")
        AppDriver.click("会员权益设置", home.findViewById(R.id.rl_hyqysz))
        val set = AppDriver.next()!!
        assertTrue(shows("金卡会员"))
        // An empty name stops the save at the name message.
        type(set, R.id.dv_set_name, "")
        AppDriver.click("保存")
        assertTrue(shows("会员权益名称为必填项，请填写！"))
        AppDriver.click("知道了")
        type(set, R.id.dv_set_name, "银卡会员")
        pause()
        AppDriver.click("保存")
        // With a name but none of the three ways set, the next message blocks the save, and no set
        // request is sent.
        assertTrue(shows("直接购买,积分兑换,消费获取至少设置一项，请设置！"))
        assertFalse(AppDriver.sent("/admin/custom/Custom/memberShipSet"))
    }

    @Test
    fun pickUsersByADateRangeOrMembersAndUntouchedOrResetListsAll() {
        users()
        // Confirming the filter untouched lists both customers.
        filter()
        assertTrue("李四" in AppDriver.texts() && "王五" in AppDriver.texts())
        // 成为客户时间 from 2026-08-01 to 2026-08-31: 王五 joined on 2026-08-12, 李四 in June
        filter {
            // The dates are written straight into the TextViews rather than picked on the wheels.
            it.findViewById<TextView>(R.id.kh_time_s)!!.text = "2026-08-01"
            it.findViewById<TextView>(R.id.kh_time_e)!!.text = "2026-08-31"
        }
        assertTrue(AppDriver.waitFor { "李四" !in AppDriver.texts() && "王五" in AppDriver.texts() })
        filter { AppDriver.click("重置") }
        assertTrue("李四" in AppDriver.texts() && "王五" in AppDriver.texts())
        // picked on the wheels: the end picker opens at the start date, and confirming it takes that date
        filter {
            it.findViewById<View>(R.id.kh_time_s)!!.performClick()
            AppDriver.pickDate(2026, 8, 12)
            it.findViewById<View>(R.id.kh_time_e)!!.performClick()
            // The end picker's wheels open at the start date just picked.
            assertEquals(listOf(2026, 8, 12), AppDriver.wheels().map { w -> w.value })
            // Confirming with no values takes the date the wheels show.
            AppDriver.pickDate()
            assertEquals("2026-08-12", it.findViewById<TextView>(R.id.kh_time_e)!!.text.toString())
        }
        assertTrue(AppDriver.waitFor { "李四" !in AppDriver.texts() && "王五" in AppDriver.texts() })
        filter { AppDriver.click("重置") }
        // Only 李四 is a member, so ticking cb_ishy leaves him alone in the list.
        filter { it.findViewById<CheckBox>(R.id.cb_ishy)!!.isChecked = true }
        assertTrue(AppDriver.waitFor { "王五" !in AppDriver.texts() && "李四" in AppDriver.texts() })
    }
}
