/*
 * Drives the seller's promotion screens (coupons, group buys, buy-gift offers, timed discounts and
 * order discounts) through AppDriver taps. It checks what the screens show and what the backend
 * AppDriver starts holds or was sent. The backend is started before each test, and it and Koin's
 * global context are stopped after. Shared helpers carry the repeated flows: endFromTheList and
 * endFromTheList2 end a listed promotion and find it under an ended tab, and
 * promotionOpensEditsAndLocks opens, edits and reopens one before and after its start. submit and
 * save idle the main looper past the forms' tap delays, and checks that wait on requests poll
 * through AppDriver.waitFor.
 */
package com.jaldabex.module.dealer

import android.app.Activity
import com.jaldabex.library.base.view.DealerEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stub.host.AppDriver

/** The seller's promotions, run from the person tab's tool menu against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DealerPromoTest {
    @Before
    fun setUp() {
        // Started before every test so each screen opened in it works against the backend's seeded
        // records.
        AppDriver.startBackend()
    }

    @After
    fun tearDown() {
        AppDriver.stopBackend()
        // Without stopping Koin here, the next test's app start would try to start Koin a second
        // time while the global context is still set.
        GlobalContext.stopKoin()
    }

    /** The submit row checks the form 50 ms after the tap: let that time pass. */
    private fun submit() {
        AppDriver.click("提交")
        // Idling 100 ms, twice the 50 ms delay, makes sure the delayed check has run before the
        // caller asserts on its message.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
    }

    /**
     * Looks up the coupon with this coupon_id in the backend's collection; first throws if no
     * record matches, so a missing coupon fails the test at the lookup.
     */
    private fun coupon(id: String) = AppDriver.backend!!.records("/admin/marketing/coupon").first { it["coupon_id"] == id }

    private fun edit(screen: Activity, id: Int, text: String) {
        // The !! fails the test at once if the screen has no DealerEditText with that id.
        screen.findViewById<DealerEditText>(id)!!.dealerText = text
    }

    /**
     * The list opens on running coupons: 501 is shown and the ended one is not. Stopping it writes
     * type_id "3", the row leaves the list, and the 已结束 tab then shows both coupons.
     */
    @Test
    fun couponsListByStateAndEndMovesOneToEnded() {
        AppDriver.openTool("优惠券")
        assertTrue(AppDriver.shows("满100减10券（全部商品）"))
        assertFalse("国庆5元券（全部商品）" in AppDriver.texts())
        AppDriver.click("停用")
        AppDriver.click("确定")
        // Polls until the stop request has changed the backend record, because the request
        // completes asynchronously.
        assertTrue(AppDriver.waitFor { coupon("501")["type_id"] == "3" })
        assertTrue(AppDriver.waitFor { "满100减10券（全部商品）" !in AppDriver.texts() })
        AppDriver.click("已结束")
        assertTrue(AppDriver.shows("国庆5元券（全部商品）"))
        assertTrue(AppDriver.shows("满100减10券（全部商品）"))
    }

    /**
     * The coupon type and the price are set, but no display setting is chosen, so the message
     * asserted is the one for the display setting.
     */
    @Test
    fun couponWithoutItsDisplaySettingShowsItsMessageAndSendsNothing() {
        AppDriver.openTool("优惠券")
        AppDriver.click("新增")
        // Kept so edit can find the form's fields by id.
        val form = AppDriver.next()!!
        // The form's rows drop taps within 500 ms of the last (ClickProxy, by the clock): let the clock pass that
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS)
        AppDriver.click("优惠券类型")
        assertTrue(AppDriver.shows("通用券(所有客户使用)"))
        AppDriver.click("通用券(所有客户使用)")
        edit(form, R.id.dv_yhq_price, "8")
        submit()
        assertTrue(AppDriver.shows("展示设置必选项，请选择！"))
        // No add request must have reached the backend, so the check stops the form before
        // sending.
        assertFalse(AppDriver.sent("/admin/marketing/coupon/add"))
    }

    /**
     * The tool is opened, the row named name is ended with 结束 then 确定, and the test waits until
     * the record whose idField equals id has flag set to ended. It then waits for the row to leave
     * the list and finds it again under endedTab.
     */
    private fun endFromTheList(tool: String, name: String, collection: String, idField: String, id: String, flag: String, ended: String, endedTab: String) {
        AppDriver.openTool(tool)
        assertTrue(AppDriver.shows(name))
        AppDriver.click("结束")
        AppDriver.click("确定")
        // A lambda instead of a value, so each waitFor poll reads the record again and sees the
        // change once the request has landed.
        val record = { AppDriver.backend!!.records(collection).first { it[idField] == id } }
        assertTrue(AppDriver.waitFor { record()[flag] == ended })
        assertTrue(AppDriver.waitFor { name !in AppDriver.texts() })
        AppDriver.click(endedTab)
        assertTrue(AppDriver.shows(name))
    }

    @Test
    fun groupBuyListsByStateAndEndMakesItLapsed() {
        // Ending group buy 601 sets its tag to "4", and it then shows under 已失效 rather than 已结束.
        endFromTheList("多人拼团", "东北珍珠米 5kg 3人团", "/admin/regiment/Regiment", "regiment_id", "601", "tag", "4", "已失效")
    }

    @Test
    fun endedGroupBuyCanBeDeleted() {
        AppDriver.openTool("多人拼团")
        AppDriver.click("已结束")
        assertTrue(AppDriver.shows("金龙鱼调和油 5L 2人团"))
        AppDriver.click("删除")
        AppDriver.click("确定")
        // Deleting removes the record outright, so the wait checks that no record has regiment_id
        // 602 instead of checking a flag.
        assertTrue(AppDriver.waitFor { AppDriver.backend!!.records("/admin/regiment/Regiment").none { it["regiment_id"] == "602" } })
        assertTrue(AppDriver.waitFor { "金龙鱼调和油 5L 2人团" !in AppDriver.texts() })
    }

    @Test
    fun buyGiftListShowsItsRuleAndEndMovesItToEnded() {
        AppDriver.openTool("买赠优惠")
        assertTrue(AppDriver.shows("满2件送1个赠品"))
        // The tier text is checked before the shared end flow, because that flow does not open the
        // tool itself.
        endFromTheList2("买大米送香油", "/admin/marketing/Gift")
    }

    @Test
    fun discountListShowsItsTierAndEndMovesItToEnded() {
        AppDriver.openTool("限时折扣")
        assertTrue(AppDriver.shows("满3件打8.5折"))
        endFromTheList2("粮油限时折扣", "/admin/marketing/Discount")
    }

    @Test
    fun orderDiscountListShowsItsTierAndEndMovesItToEnded() {
        AppDriver.openTool("订单优惠")
        assertTrue(AppDriver.shows("满200元减20元"))
        endFromTheList2("满200减20", "/admin/marketing/OrderActivity")
    }

    /**
     * The caller must already have opened the tool. This works on collections that hold exactly
     * one record: single() throws if the collection holds zero records or more than one. An ended
     * record has time_flag "2".
     */
    private fun endFromTheList2(name: String, collection: String) {
        assertTrue(AppDriver.shows(name))
        AppDriver.click("结束")
        AppDriver.click("确定")
        assertTrue(AppDriver.waitFor { AppDriver.backend!!.records(collection).single()["time_flag"] == "2" })
        assertTrue(AppDriver.waitFor { name !in AppDriver.texts() })
        AppDriver.click("已结束")
        assertTrue(AppDriver.shows(name))
    }

    /** Field [id] of the first tier. */
    private fun tier(screen: Activity, id: Int) =
        screen.findViewById<android.view.ViewGroup>(R.id.fl_add)!!.getChildAt(0).findViewById<DealerEditText>(id)!!

    /** Submits the open [form] and confirms: it closes once saved. */
    private fun save(form: Activity) {
        // The 500 ms idle keeps the 提交 tap from falling inside the form rows' 500 ms tap guard
        // after the last tap; the next 100 ms lets the delayed check run before the dialog's 确定.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS)
        // Scoped to the form's window so a 提交 label on another open screen is not tapped.
        AppDriver.click("提交", form.window.decorView)
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
        AppDriver.click("确定")
        val closed = AppDriver.waitFor { form.isFinishing }
        // If the form never closes, the failure message carries the latest toast and the last
        // three requests, to show what the form reported or sent.
        assertTrue("${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()} ${AppDriver.backend!!.requests().takeLast(3)}", closed)
        AppDriver.closeFinished()
    }

    /**
     * [tool]'s seeded [name]: its row opens it read-only with its goods and tier ([shown], units in the text); 编辑 saves
     * what [change] types, which opens again as [saved]; once it has begun, 编辑 shows it read-only as [locked], and a new
     * end saves (修改成功) with its tiers as they were.
     */
    private fun promotionOpensEditsAndLocks(tool: String, name: String, collection: String, shown: List<String>,
                                            change: (Activity) -> Unit, saved: List<String>, locked: List<String>) {
        // The list activity is kept so later taps and text checks can be scoped to its window
        // while other screens are open.
        val list = AppDriver.openTool(tool)
        assertTrue(AppDriver.shows(name))
        AppDriver.click(name, list.window.decorView)
        val view = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { AppDriver.texts(view.window.decorView).containsAll(shown) })
        // A disabled name field shows that tapping the row opened the read-only view rather than
        // the form.
        assertFalse(view.findViewById<DealerEditText>(R.id.dv_act_name)!!.isEnabled)
        view.finish()
        AppDriver.closeFinished()
        // Idles past the 500 ms tap guard so the 编辑 tap that follows is not dropped.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS)
        AppDriver.click("编辑", list.window.decorView)
        val form = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { name in AppDriver.texts(form.window.decorView) })
        change(form)
        save(form)
        // A fixed date later than the current time, typed as the new end during the second pass
        // and expected on screen in the third.
        val end = "2031-06-01 12:00"
        // Three passes. First, (false, saved) reopens the edit before the start. Second, (true,
        // locked) backdates the start, checks the read-only fields, tries an added tier and saves
        // the new end. Third, (true, locked + end) checks the saved end under the 进行中 tab.
        for ((begun, expected) in listOf(false to saved, true to locked, true to locked + end)) {
            // an hour after its start
            if (begun) AppDriver.backend!!.records(collection).single()["start_time"] = (System.currentTimeMillis() / 1000 - 3600).toString()
            // saved after its start, it is listed as running
            if (end in expected) AppDriver.click("进行中", list.window.decorView)
            // Waiting for the edited name saved[0] confirms the list has reloaded after the last
            // save.
            assertTrue(AppDriver.waitFor { saved[0] in AppDriver.texts(list.window.decorView) })
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS)
            AppDriver.click("编辑", list.window.decorView)
            val again = AppDriver.next()!!
            assertTrue(AppDriver.texts(again.window.decorView).toString(), AppDriver.waitFor { AppDriver.texts(again.window.decorView).containsAll(expected) })
            // The name field stays editable only before the start: begun false expects enabled
            // true, and begun true expects false.
            assertEquals(!begun, again.findViewById<DealerEditText>(R.id.dv_act_name)!!.isEnabled)
            // Only the second pass enters here: in the third, expected holds end.
            if (begun && end !in expected) {
                // a tier added below the read-only one must pass its number
                AppDriver.click("添加阶梯", again.window.decorView)
                // Child 1 is the tier just added; child 0 is the existing tier, shown read-only.
                val added = again.findViewById<android.view.ViewGroup>(R.id.fl_add)!!.getChildAt(1)
                val limit = added.findViewById<DealerEditText>(R.id.dv_mz_limit)!!
                val field = limit.findViewById<android.widget.EditText>(com.jaldabex.library.base.R.id.et_desc)!!
                field.requestFocus()
                // The typed 1 is dropped when focus leaves, because it is below every first tier
                // this helper is given (4, 4 and 260).
                limit.dealerText = "1"
                field.clearFocus()
                assertEquals("", limit.dealerText)
                // The added tier is removed again so the save keeps the tiers as they were.
                AppDriver.click("删除", added)
                again.findViewById<com.jaldabex.library.base.view.DealerSelectText>(R.id.dv_mz_end_time)!!.dealerText = end
                save(again)
                assertEquals("修改成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                // save has already closed the form, so the finish below is skipped.
                continue
            }
            // Passes that only check fields close the reopened form without saving.
            again.finish()
            AppDriver.closeFinished()
        }
    }

    @Test
    fun buyGiftOpensWithItsGoodsAndGiftsAndAnEditReadsBack() {
        // The threshold is set to 4 and the gift count to 3. In the form they read back as 4 and
        // 3; once started, the threshold is shown as 4件.
        promotionOpensEditsAndLocks("买赠优惠", "买大米送香油", "/admin/marketing/Gift", listOf("东北珍珠米 5kg", "2件", "金龙鱼调和油 5L"), {
            edit(it, R.id.dv_act_name, "买米送油三桶")
            // before it begins, its threshold can be changed too
            assertTrue(tier(it, R.id.dv_mz_limit).isEnabled)
            tier(it, R.id.dv_mz_limit).dealerText = "4"
            it.findViewById<DealerEditText>(R.id.dv_mz_gift_num)!!.dealerText = "3"
        }, listOf("买米送油三桶", "4", "3", "金龙鱼调和油 5L"), listOf("买米送油三桶", "4件", "3"))
    }

    @Test
    fun discountOpensWithItsGoodsAndTierAndAnEditReadsBack() {
        // The discount's 80 reads back as 80 in the form and as 80% once it has begun.
        promotionOpensEditsAndLocks("限时折扣", "粮油限时折扣", "/admin/marketing/Discount", listOf("金龙鱼调和油 5L", "3件", "85%"), {
            edit(it, R.id.dv_act_name, "调和油满4件8折")
            tier(it, R.id.dv_mz_limit).dealerText = "4"
            tier(it, R.id.dv_mz_num).dealerText = "80"
        }, listOf("调和油满4件8折", "4", "80"), listOf("调和油满4件8折", "4件", "80%"))
    }

    @Test
    fun orderDiscountOpensWithItsTierAndAnEditReadsBack() {
        // The order tier's 260 and 30 read back as typed in the form, and as 260元 and 30元 once it
        // has begun.
        promotionOpensEditsAndLocks("订单优惠", "满200减20", "/admin/marketing/OrderActivity", listOf("全部商品订单", "200元", "20元"), {
            edit(it, R.id.dv_act_name, "满260减30")
            tier(it, R.id.dv_mz_limit).dealerText = "260"
            tier(it, R.id.dv_mj_num).dealerText = "30"
        }, listOf("满260减30", "260", "30"), listOf("满260减30", "260元", "30元"))
    }

    @Test
    fun promotionsAreListedUnderTheTabTheirTimesGiveWhenListed() {
        // the seeded discount has begun, and the group buy listed under 未开始 is over
        AppDriver.backend!!.records("/admin/marketing/Discount").single()["start_time"] = (System.currentTimeMillis() - 3_600_000).toString()
        AppDriver.backend!!.records("/admin/regiment/Regiment").first { it["regiment_id"] == "601" }.putAll(mapOf("start_time" to "2025-01-01 00:00:00", "end_time" to "2025-02-01 00:00:00"))
        // The person tab's ll_wdyy container scopes the tool taps so a same-named label elsewhere
        // is not tapped.
        val main = AppDriver.personTab()
        for ((tool, name, tab) in listOf(Triple("限时折扣", "粮油限时折扣", "进行中"), Triple("多人拼团", "东北珍珠米 5kg 3人团", "已结束"))) {
            assertTrue(AppDriver.waitFor { AppDriver.find(tool) != null })
            AppDriver.click(tool, main.findViewById(com.valvoza.shuzhigyl.R.id.ll_wdyy))
            val list = AppDriver.next()!!
            // Each list opens on a tab where the promotion is not listed; waiting for 暂无数据 makes
            // sure that tab has loaded before switching.
            assertTrue(AppDriver.waitFor { "暂无数据" in AppDriver.texts(list.window.decorView) })
            AppDriver.click(tab, list.window.decorView)
            // The tool name is the failure message, naming the pass that failed.
            assertTrue(tool, AppDriver.waitFor { name in AppDriver.texts(list.window.decorView) })
            list.finish()
            AppDriver.closeFinished()
        }
    }

    @Test
    fun endedCouponShowsItsIssueRecords() {
        AppDriver.openTool("优惠券")
        AppDriver.click("已结束")
        assertTrue(AppDriver.shows("国庆5元券（全部商品）"))
        // Issue records exist only on the ended coupon, which is why the 已结束 tab is opened first.
        AppDriver.click("发放记录")
        AppDriver.next()
        assertTrue(AppDriver.shows("客户姓名　王小二"))
        assertTrue("订单编号　SN20251001001" in AppDriver.texts())
    }

    @Test
    fun editingACouponLoadsItAndPreviewShowsItAsCustomersSeeIt() {
        AppDriver.openTool("优惠券")
        assertTrue(AppDriver.shows("满100减10券（全部商品）"))
        AppDriver.click("编辑")
        AppDriver.next()
        assertTrue(AppDriver.shows("编辑优惠券"))
        // Waiting for the coupon's name shows the edit form has loaded the stored record before
        // preview.
        assertTrue(AppDriver.waitFor { AppDriver.find("满100减10券") != null })
        // Idles past the 500 ms tap guard so the 预览 tap counts.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS)
        AppDriver.click("预览")
        AppDriver.next()
        assertTrue(AppDriver.shows("数智供应链旗舰店"))
        assertTrue(AppDriver.shows("全部商品可用"))
        assertTrue("满100减10券" in AppDriver.texts())
    }

    @Test
    fun promotionListsFindTheRowsWhoseNameHoldsThePartTyped() {
        val main = AppDriver.personTab()
        // Each part lies inside its row's name, for example 0减2 inside 满200减20, so these are
        // substring matches rather than prefix matches.
        for ((tool, part, name) in listOf(Triple("多人拼团", "珠米 5k", "东北珍珠米 5kg 3人团"), Triple("买赠优惠", "米送", "买大米送香油"),
                Triple("限时折扣", "油限", "粮油限时折扣"), Triple("订单优惠", "0减2", "满200减20"), Triple("优惠券", "100减", "满100减10券（全部商品）"))) {
            assertTrue(AppDriver.waitFor { AppDriver.find(tool) != null })
            AppDriver.click(tool, main.findViewById(com.valvoza.shuzhigyl.R.id.ll_wdyy))
            val list = AppDriver.next()!!
            // a part no name holds finds nothing; then a part of the row's name finds it
            for ((typed, found) in listOf("酱油" to false, part to true)) {
                list.findViewById<android.widget.EditText>(R.id.et_search)!!.setText(typed)
                AppDriver.click("搜索", list.window.decorView)
                // Both states must hold together: when found is false the name is absent and 暂无数据
                // shows, and when found is true the reverse.
                assertTrue("$tool $typed", AppDriver.waitFor { AppDriver.texts(list.window.decorView).let { (name in it) == found && ("暂无数据" in it) != found } })
            }
            list.finish()
            AppDriver.closeFinished()
        }
    }

    @Test
    fun goodsPromotionFormsSubmittedEmptyShowTheirFirstMessageAndSendNothing() {
        // A linked map keeps the tools in this order across the loop.
        val forms = linkedMapOf(
            "多人拼团" to "选择商品为必选项，请选择！", "买赠优惠" to "选择商品为必选项，请选择！",
            "限时折扣" to "选择商品为必选项，请选择！"
        )
        val main = AppDriver.personTab()
        for ((tool, message) in forms) {
            assertTrue(AppDriver.waitFor { AppDriver.find(tool) != null })
            AppDriver.click(tool, main.findViewById(com.valvoza.shuzhigyl.R.id.ll_wdyy))
            val list = AppDriver.next()!!
            AppDriver.click("新增")
            val form = AppDriver.next()!!
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS)
            submit()
            assertTrue(tool, AppDriver.shows(message))
            // Dismisses the message dialog so the next form's taps reach the screens.
            AppDriver.click("知道了")
            form.finish()
            list.finish()
            AppDriver.closeFinished()
        }
        val sent = AppDriver.backend!!.requests()
        // The paths checked are one add endpoint for each of the three forms; none must have been
        // requested.
        listOf("regimentAdd", "gfAdd", "dcAdd").forEach { add -> assertFalse(add, sent.any { it.endsWith(add) }) }
    }
}
