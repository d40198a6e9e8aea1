/*
 * Drives the seller's coupon screens: creating coupons through the form, listing them, editing and
 * previewing them, sending one to a picked user, and a customer's coupon list. Form steps go
 * through pause, pick, validity and submit, which tap rows, choose list items and set pickers in
 * the order the form needs. Tests then check the stored record in the backend's
 * /admin/marketing/coupon collection, or the list row's texts. Each test starts the backend in
 * setUp, and tearDown stops it and Koin.
 */
package com.jaldabex.module.dealer

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.jaldabex.library.base.view.DealerEditText
import com.jaldabex.module.dealer.activity.DealerCreateYhqActivity
import com.jaldabex.module.dealer.activity.DealerUserYhqListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stub.host.AppDriver
import java.util.concurrent.TimeUnit.MILLISECONDS

/** The seller's coupons: create one, and a customer's coupons, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DealerCouponJobsTest {
    @Before
    fun setUp() {
        AppDriver.startBackend()
    }

    @After
    fun tearDown() {
        AppDriver.stopBackend()
        GlobalContext.stopKoin()
    }

    /** Form rows drop taps within 500 ms of the last (ClickProxy): let the clock pass that. */
    private fun pause() = ShadowLooper.idleMainLooper(500, MILLISECONDS)

    private fun edit(screen: Activity, id: Int, text: String) {
        // Sets the value through DealerEditText's dealerText property rather than through a tap
        // and typing.
        screen.findViewById<DealerEditText>(id)!!.dealerText = text
    }

    /** 有效时间: [days] days from the day it is taken, [count] coupons, the deadline as its picker opens (one day ahead), shown as [show]. */
    private fun validity(form: Activity, days: String, count: String, show: String) {
        // The validity mode is chosen first, so the days row it shows is there for the next edit.
        pick("有效时间", "领取当日开始计算有效时间")
        edit(form, R.id.dv_yhq_yxq, days)
        edit(form, R.id.dv_yhq_all_num, count)
        pause()
        // Opens the deadline picker. Its default, confirmed as is, sets the end.
        form.findViewById<View>(R.id.dv_yhq_yxq_end)!!.performClick()
        assertTrue(AppDriver.waitFor { AppDriver.find("确定") != null })
        AppDriver.click("确定")
        // Waits until the end row actually holds a value before going on to the display row.
        assertTrue(AppDriver.waitFor { !form.findViewById<com.jaldabex.library.base.view.DealerSelectText>(R.id.dv_yhq_yxq_end)!!.dealerText.isNullOrEmpty() })
        pick("展示设置", show)
    }

    /** Taps the form's 提交, confirms it, and goes back to the list. */
    private fun submit(form: Activity) {
        pause()
        AppDriver.click("提交", form.window.decorView)
        // Lets the confirmation dialog appear before its 确定 is tapped.
        ShadowLooper.idleMainLooper(100, MILLISECONDS)
        AppDriver.click("确定")
        // A stored coupon finishes the form, and the list behind it becomes current again.
        assertTrue(AppDriver.waitFor { form.isFinishing })
        AppDriver.closeFinished()
    }

    /** Taps a form row, then picks [item] from the list it pops up. */
    private fun pick(row: String, item: String) {
        pause()
        AppDriver.click(row)
        // Waits for the popup list to show the item.
        assertTrue(AppDriver.waitFor { AppDriver.find(item) != null })
        AppDriver.click(item)
    }

    @Test
    fun newCouponIsStoredAsTypedAndListed() {
        AppDriver.openTool("优惠券")
        AppDriver.click("新增")
        val form = AppDriver.next()!!
        assertTrue(form is DealerCreateYhqActivity)
        pick("优惠券类型", "通用券(所有客户使用)")
        edit(form, R.id.dv_yhq_name, "新客满80减8券")
        edit(form, R.id.dv_yhq_price, "8")
        edit(form, R.id.dv_yhq_symk, "80")
        validity(form, "15", "200", "不公开展示")
        pause()
        AppDriver.click("提交")
        ShadowLooper.idleMainLooper(100, MILLISECONDS)
        // Choosing 不公开展示 makes the confirmation text begin with the not-shown warning.
        assertTrue(AppDriver.waitFor { AppDriver.texts().any { it.startsWith("确认后优惠券将不公开展示") } })
        AppDriver.click("确定")
        val coupons = AppDriver.backend!!.records("/admin/marketing/coupon")
        // The save is checked in the backend, waiting until the record appears.
        assertTrue(AppDriver.waitFor { coupons.any { it["coupon_name"] == "新客满80减8券" } })
        val stored = coupons.first { it["coupon_name"] == "新客满80减8券" }
        // Values are stored as strings as typed.
        assertEquals("8", stored["money"])
        assertEquals("80", stored["order_money"])
        assertEquals("15", stored["effective_days"])
        assertEquals("200", stored["grant_amount"])
        // Not shown publicly is stored as is_show "0".
        assertEquals("0", stored["is_show"])
        // A general coupon is stored as type "normal".
        assertEquals("normal", stored["type"])
        assertTrue(AppDriver.waitFor { form.isFinishing })
        AppDriver.closeFinished()
        assertTrue(AppDriver.shows("新客满80减8券（全部商品）"))
        assertTrue(AppDriver.shows("发放后15天有效"))
        var row: View = AppDriver.find("新客满80减8券（全部商品）")!!
        // Climbs to the first ancestor that holds the tv_sy count, meaning the coupon's row.
        while (row.findViewById<View>(R.id.tv_sy) == null) row = row.parent as View
        // A new coupon shows 0 received and 200 left, the count typed.
        assertEquals("0", row.findViewById<TextView>(R.id.tv_ylq)!!.text.toString())
        assertEquals("200", row.findViewById<TextView>(R.id.tv_sy)!!.text.toString())
    }

    /** A general coupon set to 固定时间 before its type is picked can be received until it ends, not until 0. */
    @Test
    fun aFixedTimeCouponTypedAfterItsTimeIsReceivableUntilItsEnd() {
        AppDriver.openTool("优惠券")
        AppDriver.click("新增")
        val form = AppDriver.next()!!
        // 固定时间 is picked before the coupon type, the order this test covers.
        pick("有效时间", "固定时间")
        pick("优惠券类型", "通用券(所有客户使用)")
        edit(form, R.id.dv_yhq_name, "限时满30减3券")
        edit(form, R.id.dv_yhq_price, "3")
        edit(form, R.id.dv_yhq_symk, "30")
        edit(form, R.id.dv_yhq_all_num, "100")
        // Start and end are each set by confirming their picker's default, and each row must hold
        // a value before the next.
        for (row in listOf(R.id.dv_yhq_start_time, R.id.dv_yhq_end_time)) {
            pause()
            form.findViewById<View>(row)!!.performClick()
            assertTrue(AppDriver.waitFor { AppDriver.find("确定") != null })
            AppDriver.click("确定")
            assertTrue(AppDriver.waitFor { !form.findViewById<com.jaldabex.library.base.view.DealerSelectText>(row)!!.dealerText.isNullOrEmpty() })
        }
        pick("展示设置", "公开展示")
        submit(form)
        val stored = AppDriver.backend!!.records("/admin/marketing/coupon").first { it["coupon_name"] == "限时满30减3券" }
        // The receive deadline must equal the use end.
        assertEquals(stored["use_end_time"], stored["grant_end_time"])
    }

    @Test
    fun aMemberCouponIsListedAndEditedAsOne() {
        AppDriver.openTool("优惠券")
        AppDriver.click("新增")
        val form = AppDriver.next()!!
        pick("优惠券类型", "会员权益券(仅会员使用)")
        edit(form, R.id.dv_yhq_name, "会员满50减5券")
        edit(form, R.id.dv_yhq_price, "5")
        edit(form, R.id.dv_yhq_symk, "50")
        // A member coupon is given only a number of days; no count, deadline or display setting.
        edit(form, R.id.dv_yhq_yxq, "30")
        submit(form)
        assertTrue(AppDriver.shows("会员满50减5券（全部商品）"))
        var row: View = AppDriver.find("会员满50减5券（全部商品）")!!
        while (row.findViewById<View>(R.id.tv_sy) == null) row = row.parent as View
        // Member rows use other column titles, and their unused count reads 0.
        assertEquals(listOf("已发放(张)", "未使用(张)", "0"), listOf(R.id.tv_ylq_t, R.id.tv_sy_t, R.id.tv_sy).map { row.findViewById<TextView>(it)!!.text.toString() })
        // The row offers no 发放 button.
        assertTrue("发放" !in AppDriver.texts(row))
        AppDriver.click("编辑", row)
        val again = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { "会员满50减5券" in AppDriver.texts(again.window.decorView) })
        // The edit form reopens with the member type selected.
        assertEquals("会员权益券(仅会员使用)", again.findViewById<com.jaldabex.library.base.view.DealerSelectText>(R.id.dv_yhq_type)!!.dealerText)
    }

    @Test
    fun aCouponForSomeGoodsIsListedAndPreviewedAsSuch() {
        val list = AppDriver.openTool("优惠券")
        AppDriver.click("新增")
        val form = AppDriver.next()!!
        pick("优惠券类型", "通用券(所有客户使用)")
        edit(form, R.id.dv_yhq_name, "粮油专享满60减6券")
        edit(form, R.id.dv_yhq_price, "6")
        edit(form, R.id.dv_yhq_symk, "60")
        pick("适用商品", "部分商品")
        pause()
        AppDriver.click("选择商品", form.window.decorView)
        val picker = AppDriver.next()!!
        for (goods in listOf("东北珍珠米 5kg", "金龙鱼调和油 5L")) {
            assertTrue(AppDriver.waitFor { goods in AppDriver.texts(picker.window.decorView) })
            var row: View = AppDriver.find(goods)!!
            // Climbs from the goods name to the ancestor that holds its checkbox.
            while (row.findViewById<View>(R.id.cb_single) == null) row = row.parent as View
            row.findViewById<View>(R.id.cb_single)!!.performClick()
        }
        AppDriver.click("查看已选", picker.window.decorView)
        // 查看已选 opens the selected list, and its 确定 confirms the choice.
        AppDriver.click("确定", AppDriver.next()!!.window.decorView)
        assertTrue(AppDriver.waitFor { picker.isFinishing })
        // The picker's result is handed to the form by hand, because Robolectric does not deliver
        // it.
        shadowOf(form).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        AppDriver.closeFinished()
        validity(form, "7", "50", "公开展示")
        submit(form)
        assertTrue(AppDriver.shows("粮油专享满60减6券（部分商品）"))
        var row: View = AppDriver.find("粮油专享满60减6券（部分商品）")!!
        while ("编辑" !in AppDriver.texts(row)) row = row.parent as View
        AppDriver.click("编辑", row)
        val again = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { "粮油专享满60减6券" in AppDriver.texts(again.window.decorView) })
        pause()
        AppDriver.click("预览", again.window.decorView)
        AppDriver.next()
        // The preview states that only some goods can use the coupon.
        assertTrue(AppDriver.shows("仅门店部分商品可用"))
    }

    @Test
    fun aCouponSentToAPickedUserIsInItsIssueRecordsAndTheirCoupons() {
        val main = AppDriver.personTab()
        AppDriver.click("优惠券", main.findViewById(com.valvoza.shuzhigyl.R.id.ll_wdyy))
        val list = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { AppDriver.find("发放") != null })
        AppDriver.click("发放")
        val send = AppDriver.next()!!
        AppDriver.click("选择用户", send.window.decorView)
        // Lets a second pass of the main looper's time run so the user list can load.
        ShadowLooper.idleMainLooper(1000, MILLISECONDS)
        assertTrue(AppDriver.waitFor { "李四" in AppDriver.texts(send.window.decorView) && "王五" in AppDriver.texts(send.window.decorView) })
        var row: View? = AppDriver.find("王五")
        // Climbs until a checkbox is found; as? turns a non-View parent into null and ends the
        // loop.
        while (row != null && row.findViewById<View>(R.id.cb_single) == null) row = row.parent as? View
        row!!.findViewById<View>(R.id.cb_single)!!.performClick()
        AppDriver.click("确定", send.window.decorView)
        AppDriver.click("确定")
        assertTrue(AppDriver.waitFor { send.isFinishing })
        // The send request carries only the checked user's id, as a string.
        assertEquals("32", AppDriver.backend!!.records("/admin/marketing/coupon/send").single()["user_ids"])
        AppDriver.closeFinished()
        // ended, the coupon's issue records list the user it was sent to
        assertTrue(AppDriver.waitFor { AppDriver.find("停用") != null })
        AppDriver.click("停用")
        AppDriver.click("确定")
        // A stopped coupon leaves the current list.
        assertTrue(AppDriver.waitFor { "满100减10券（全部商品）" !in AppDriver.texts() })
        AppDriver.click("已结束")
        assertTrue(AppDriver.shows("满100减10券（全部商品）"))
        var coupon: View = AppDriver.find("满100减10券（全部商品）")!!
        while ("发放记录" !in AppDriver.texts(coupon)) coupon = coupon.parent as View
        AppDriver.click("发放记录", coupon)
        val records = AppDriver.next()!!
        // The issue records name the user the coupon was sent to.
        assertTrue(AppDriver.shows("客户姓名　王五"))
        // and the customer holds it
        records.finish()
        // Both screens are finished so backTo can return to the person tab.
        list.finish()
        AppDriver.backTo(main)
        assertTrue(AppDriver.waitFor { AppDriver.find("客户管理") != null })
        AppDriver.click("客户管理", main.findViewById(com.valvoza.shuzhigyl.R.id.ll_wdyy))
        val home = AppDriver.next()!!
        AppDriver.click("店铺客户", home.findViewById(R.id.rl_dpkh))
        AppDriver.next()
        assertTrue(AppDriver.shows("王五"))
        AppDriver.click("王五")
        AppDriver.next()!!.findViewById<View>(R.id.rl_ky_yhq)!!.performClick()
        AppDriver.next()
        assertTrue(AppDriver.shows("王五的优惠券"))
        // The customer's list shows the coupon that was sent.
        assertTrue(AppDriver.shows("全部商品(满100减10券)"))
    }

    @Test
    fun customerDetailOpensTheCouponsThatCustomerHolds() {
        val home = AppDriver.openTool("客户管理")
        AppDriver.click("店铺客户", home.findViewById(R.id.rl_dpkh))
        AppDriver.next()
        assertTrue(AppDriver.shows("李四"))
        AppDriver.click("李四")
        val detail = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { AppDriver.find("近期下单时间: 2026-12-01 09:30:00") != null })
        // 可用优惠券 counts the coupons the list below holds
        assertEquals("1", detail.findViewById<TextView>(R.id.tv_yhq_count)!!.text.toString())
        // Tapping the coupon row opens that customer's coupon list.
        detail.findViewById<View>(R.id.rl_ky_yhq)!!.performClick()
        val coupons = AppDriver.next()!!
        assertTrue(coupons is DealerUserYhqListActivity)
        assertTrue(AppDriver.shows("李四的优惠券"))
        assertTrue(AppDriver.shows("全部商品(开业20元券)"))
        assertTrue("满150元可用" in AppDriver.texts(coupons.window.decorView))
        // The list was loaded through the userCoupons path.
        assertTrue(AppDriver.sent("/admin/custom/Custom/userCoupons"))
    }
}
