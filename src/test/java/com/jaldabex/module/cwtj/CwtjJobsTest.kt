/*
 * Drives the seller finance screens from the app's start, through AppDriver, against the backend
 * that AppDriver starts before each test and stops after it. Each test opens a screen by its tool
 * name or the person tab's balance row, acts by clicking visible texts or views by id, and checks
 * both what is on screen and what the backend received or stored. Several tests first edit the
 * backend's record lists, so the screen's figures come from those rows only. Repeated taps on one
 * button need pause() between them, or the second tap is dropped.
 */
package com.jaldabex.module.cwtj

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.jaldabex.library.base.view.DealerEditText
import com.jaldabex.module.cwtj.activity.CwtjCreateZhActivity
import com.jaldabex.module.cwtj.activity.CwtjDddzActivity
import com.jaldabex.module.cwtj.activity.CwtjMyZhDetailActivity
import com.jaldabex.module.cwtj.activity.CwtjMyZhSearchActivity
import com.jaldabex.module.cwtj.activity.CwtjPayInfoActivity
import com.jaldabex.module.cwtj.activity.CwtjSymxActivity
import com.jaldabex.module.cwtj.activity.CwtjTxActivity
import com.jaldabex.module.cwtj.activity.CwtjTxjlActivity
import com.jaldabex.module.cwtj.activity.CwtjZjzhActivity
import com.jaldabex.module.cwtj.activity.SjtjFwphbActivity
import com.jaldabex.module.cwtj.activity.SjtjZfphbActivity
import com.valvoza.shuzhigyl.R as AppR
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.host.AppDriver

/** Seller finance (财务管理, 资金账户) run from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CwtjJobsTest {
    @Before
    fun setUp() {
        AppDriver.startBackend()
    }

    @After
    fun tearDown() {
        AppDriver.stopBackend()
        // Koin is stopped as well, so the next test's app start can start it again.
        GlobalContext.stopKoin()
    }

    /**
     * Matches by substring across all shown texts, so "879.5" also finds "879.50"; the result is
     * whatever waitFor returns, true once a match appears.
     */
    private fun shows(text: String) = AppDriver.waitFor { AppDriver.texts().any { it.contains(text) } }

    /** A person's next tap on the same button comes after its half-second guard. */
    private fun pause() = AppDriver.waitFor(600) { false }

    private fun type(screen: Activity, id: Int, text: String) {
        // The id names a DealerEditText, and the text goes into its inner EditText with id
        // et_desc.
        screen.findViewById<DealerEditText>(id)!!.findViewById<EditText>(R.id.et_desc)!!.setText(text)
    }

    /** The person tab's balance row opens the fund account screen. */
    private fun openFunds(): Activity {
        val main = AppDriver.personTab()
        // The balance row is waited for before the click, since clicking it before it is shown
        // would do nothing.
        AppDriver.waitFor { main.findViewById<View>(AppR.id.ll_ye)?.isShown == true }
        main.findViewById<View>(AppR.id.ll_ye)!!.performClick()
        return AppDriver.next()!!
    }

    /** The texts of the daily row (日期, 付款笔数, 实付金额, 预估收益) of [day] on screen, none where it is not shown. */
    private fun row(day: String): List<String> {
        // Climbs from the view showing the day up to the list's direct child, so the texts
        // returned are those of one whole row; an empty list means the day is not listed.
        var row: View = AppDriver.find(day) ?: return emptyList()
        while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
        return AppDriver.texts(row)
    }

    @Test
    fun financeOverviewShowsTheSummaryAndTheDailyIncome() {
        AppDriver.openTool("财务管理")
        assertTrue(shows("879.5"))
        // a row for each day with income, the lapsed order of 12-03 earning nothing
        assertTrue(AppDriver.waitFor { row("2026-12-03") == listOf("2026-12-03", "1", "60.00", "0.00") })
        assertEquals(listOf("2026-12-01", "1", "99.00", "99.00"), row("2026-12-01"))
        // Both the summary request and the daily list request must have reached the backend.
        assertTrue(AppDriver.sent("/admin/finance/Order/collect") && AppDriver.sent("/admin/finance/Order/FinanceList"))
    }

    @Test
    fun myAccountsListTheStandInsCardsAndDeleteOneFromItsDetail() {
        AppDriver.openTool("资金账户")
        assertTrue(shows("示例商贸有限公司(中国银行)"))
        AppDriver.click("明细")
        val detail = AppDriver.next()!!
        assertTrue(detail is CwtjMyZhDetailActivity)
        assertTrue(shows("采购支出(CG202612020001)"))
        assertTrue(AppDriver.texts().any { it.contains("-150") })
        detail.findViewById<View>(R.id.iv_menu)!!.performClick()
        AppDriver.waitFor { AppDriver.find("删除") != null }
        AppDriver.click("删除")
        AppDriver.waitFor { AppDriver.find("确定") != null }
        AppDriver.click("确定")
        // Only the confirm step finishes the detail screen; the test then checks that the record
        // with id 1 is gone from the backend.
        assertTrue(AppDriver.waitFor { detail.isFinishing })
        assertTrue(AppDriver.backend!!.records("/admin/finance/BankCard").none { it["id"] == "1" })
    }

    @Test
    fun accountRecordsFilterByTypeAndTheDaysPicked() {
        AppDriver.openTool("资金账户")
        assertTrue(shows("明细"))
        AppDriver.click("明细")
        val detail = AppDriver.next()!!
        assertTrue(shows("采购支出(CG202612020001)") && shows("采购退货(TH202612030001)"))
        AppDriver.click("筛选")
        val search = AppDriver.next()!!
        assertTrue(search is CwtjMyZhSearchActivity)
        search.findViewById<View>(R.id.dst_start)!!.performClick()
        AppDriver.pickDate(2026, 12, 3)
        search.findViewById<View>(R.id.dst_end)!!.performClick()
        AppDriver.pickDate(2026, 12, 3)
        // The type picker is opened by its current label "全部", looked up only inside the type
        // field so that no other "全部" on screen is clicked.
        AppDriver.click("全部", search.findViewById(R.id.dst_type))
        AppDriver.waitFor { AppDriver.find("收入") != null }
        AppDriver.click("收入")
        AppDriver.click("确定")
        assertTrue(search.isFinishing)
        // The count of detail requests is taken before the result is delivered, so a rise proves a
        // new query was sent.
        val before = AppDriver.backend!!.requests().count { it == "/admin/finance/BankCard/detailed" }
        val asked = shadowOf(detail).nextStartedActivityForResult
        // The search screen's result code and intent are handed to the detail screen by hand, as
        // the request the detail screen started for a result.
        shadowOf(detail).receiveResult(asked.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        AppDriver.closeFinished()
        assertTrue(AppDriver.waitFor { AppDriver.backend!!.requests().count { it == "/admin/finance/BankCard/detailed" } > before })
        assertEquals("收入", detail.findViewById<android.widget.TextView>(R.id.tv_type)!!.text.toString())
        // the 12-03 income is in, whatever the hour picked; the 12-02 expense and the 12-05 income are out
        assertTrue(AppDriver.waitFor { AppDriver.texts().let { "采购退货(TH202612030001)" in it && "采购支出(CG202612020001)" !in it } })
        assertFalse("采购退货(TH202612050001)" in AppDriver.texts())
    }

    @Test
    fun createAccountChecksEachRequiredFieldThenPostsAndListsIt() {
        AppDriver.openTool("资金账户")
        assertTrue(shows("新建账户"))
        AppDriver.click("新建账户")
        val create = AppDriver.next()!!
        assertTrue(create is CwtjCreateZhActivity)
        AppDriver.click("保存")
        // The first click on an empty form must raise the account name message; the later checks
        // wait for each specific message, because an older toast may still be the latest.
        AppDriver.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("账户名称不能为空", ShadowToast.getTextOfLatestToast())
        type(create, R.id.dst_zh_name, "新账户公司")
        pause()
        AppDriver.click("保存")
        AppDriver.waitFor { ShadowToast.getTextOfLatestToast() == "开户行不能为空" }
        assertEquals("开户行不能为空", ShadowToast.getTextOfLatestToast())
        type(create, R.id.dst_zh_khh, "工商银行")
        pause()
        AppDriver.click("保存")
        AppDriver.waitFor { ShadowToast.getTextOfLatestToast() == "银行账号不能为空" }
        assertEquals("银行账号不能为空", ShadowToast.getTextOfLatestToast())
        // With the account number still missing, no add request may have been sent.
        assertFalse(AppDriver.sent("/admin/finance/BankCard/add"))
        type(create, R.id.dst_zh_yhzh, "6222021234567890")
        pause()
        AppDriver.click("保存")
        assertTrue(AppDriver.waitFor { create.isFinishing })
        // The new account is the last record, and its three fields must hold exactly what was
        // typed.
        val added = AppDriver.backend!!.records("/admin/finance/BankCard").last()
        assertEquals("新账户公司", added["company_name"])
        assertEquals("工商银行", added["bank_account"])
        assertEquals("6222021234567890", added["bank_num"])
        AppDriver.closeFinished()
        assertTrue(shows("新账户公司(工商银行)"))
    }

    @Test
    fun rechargeOnTheFundAccountShowsTheOfflineHint() {
        val funds = openFunds()
        assertTrue(funds is CwtjZjzhActivity)
        assertTrue(shows("线下充值到账"))
        AppDriver.click("去充值")
        assertTrue(shows("还未开通线上支付，请联系客户经理线下充值"))
    }

    @Test
    fun withdrawPostsTheApplicationAndTheRecordsListIt() {
        AppDriver.openTool("财务管理")
        assertTrue(shows("879.5"))
        AppDriver.click("去提现")
        val tx = AppDriver.next()!!
        assertTrue(tx is CwtjTxActivity)
        assertTrue(AppDriver.waitFor { "全部提现" in AppDriver.texts(tx.window.decorView) })
        AppDriver.click("全部提现")
        // "全部提现" fills in the whole balance with two decimals, so the summary's 879.5 becomes
        // "879.50".
        assertEquals("879.50", tx.findViewById<EditText>(R.id.et_money)!!.text.toString())
        tx.findViewById<EditText>(R.id.et_wx_truename)!!.setText("张三")
        tx.findViewById<EditText>(R.id.et_zfb_zh)!!.setText("zhang@example.com")
        AppDriver.click("申请提现")
        // A confirm step shows the amount before anything is posted; the request goes out only
        // after "申请".
        assertTrue(shows("本次申请提现879.50元"))
        AppDriver.click("申请")
        assertTrue(AppDriver.waitFor { tx.isFinishing })
        val applied = AppDriver.backend!!.records("/admin/finance/Withdraw").last()
        assertEquals("879.50", applied["withdraw_money"])
        assertEquals("张三", applied["truename"])
        // The account typed into the et_zfb_zh field is stored under openid, and pay_type is
        // expected to be "1".
        assertEquals("zhang@example.com", applied["openid"])
        assertEquals("1", applied["pay_type"])
    }

    @Test
    fun withdrawChecksAmountNameAndAccountBeforeSending() {
        AppDriver.openTool("财务管理")
        assertTrue(shows("879.5"))
        AppDriver.click("去提现")
        val tx = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { "全部提现" in AppDriver.texts(tx.window.decorView) })
        AppDriver.click("申请提现")
        // Each message is read right after its click without waiting, so the checks must run
        // before any request is made.
        assertEquals("提现金额不能为空", ShadowToast.getTextOfLatestToast())
        tx.findViewById<EditText>(R.id.et_money)!!.setText("10")
        tx.findViewById<EditText>(R.id.et_wx_truename)!!.setText("")
        pause()
        AppDriver.click("申请提现")
        assertEquals("需填写支付宝实名认证所对应的身份证姓名", ShadowToast.getTextOfLatestToast())
        tx.findViewById<EditText>(R.id.et_wx_truename)!!.setText("张三")
        pause()
        AppDriver.click("申请提现")
        assertEquals("需填写支付宝的收款账号", ShadowToast.getTextOfLatestToast())
        pause()
        // None of the three refused attempts may reach the apply endpoint.
        assertFalse(AppDriver.sent("/admin/finance/Withdraw/apply"))
    }

    @Test
    fun withdrawalRecordsListTheStandInsWithdrawals() {
        AppDriver.openTool("财务管理")
        assertTrue(shows("879.5"))
        AppDriver.click("去提现")
        AppDriver.next()
        assertTrue(shows("可提现金额"))
        AppDriver.click("提现记录")
        assertTrue(AppDriver.next() is CwtjTxjlActivity)
        assertTrue(shows("已到账"))
        assertTrue(shows("2026-11-20 12:00:00"))
        // The withdrawal records screen must show the state, the time and the amount of the
        // backend's existing withdrawal.
        assertTrue(shows("100.00"))
    }

    @Test
    fun orderReconciliationListsThePayOrdersOfTheDaysPicked() {
        openFunds()
        AppDriver.click("订单对账")
        assertTrue(AppDriver.next() is CwtjDddzActivity)
        assertTrue(shows("DZ202611300001") && shows("十一月对账") && shows("DZ202612080001"))
        AppDriver.click("筛选")
        assertTrue(shows("至"))
        // looked up from the row of dates: findViewById from the pop-up window's root finds none of its views
        val range = AppDriver.find("至")!!.parent as View
        range.findViewById<View>(R.id.tv_start_time)!!.performClick()
        AppDriver.pickDate(2026, 11, 1)
        range.findViewById<View>(R.id.tv_end_time)!!.performClick()
        AppDriver.pickDate(2026, 11, 30)
        AppDriver.click("确定")
        // the 10-31 and 12-08 orders are out of the range
        assertTrue(AppDriver.waitFor { AppDriver.texts().let { "DZ202612080001" !in it && "DZ202610310001" !in it && "DZ202611300001" in it } })
    }

    @Test
    fun incomeDetailsOfADayAndThePaymentInfoOfAMemberOrder() {
        AppDriver.openTool("财务管理")
        assertTrue(shows("2026-12-01"))
        // Clicking a day's row opens that day's income details, and clicking an order there opens
        // its payment info.
        AppDriver.click("2026-12-01")
        assertTrue(AppDriver.next() is CwtjSymxActivity)
        assertTrue(shows("HY202612010001"))
        assertTrue(shows("李四") && shows("已结算"))
        AppDriver.click("HY202612010001")
        assertTrue(AppDriver.next() is CwtjPayInfoActivity)
        assertTrue(shows("李四会员"))
        assertTrue(shows("12个月"))
    }

    @Test
    fun statisticsRankingsListPaymentsAndVisits() {
        // Logging in is enough here: the ranking screens are opened directly through goHere, not
        // from a menu.
        AppDriver.logIn()
        SjtjZfphbActivity.goHere()
        AppDriver.next()
        assertTrue(shows("东北大豆油 5L"))
        assertTrue(shows("支付人数: 12"))
        SjtjFwphbActivity.goHere()
        AppDriver.next()
        assertTrue(shows("五常大米 5kg"))
        assertTrue(shows("访问人数: 40") && shows("访问次数: 88"))
    }

    @Test
    fun aWithdrawalLowersTheOverviewAndListsInTheWithdrawalRecords() {
        val day = java.util.Calendar.getInstance()
        val thisMonth = java.text.SimpleDateFormat("yyyy-MM-").format(day.time)
        day.add(java.util.Calendar.MONTH, -1)
        // Income is cleared and refilled with copies of its first record, so only the amounts,
        // ledger state and pay times set here drive the figures: 500.00 in the previous month and
        // 80.00 on the first of this month, 580.00 in all.
        val income = AppDriver.backend!!.records("/admin/finance/Order/income")
        val order = income.first()
        income.clear()
        val withdrawals = AppDriver.backend!!.records("/admin/finance/Withdraw")
        withdrawals.clear()
        for ((amount, time) in listOf("500.00" to java.text.SimpleDateFormat("yyyy-MM-15").format(day.time), "80.00" to thisMonth + "01")) {
            // Each copy is a new LinkedHashMap, so changing it leaves the original record as it
            // was.
            income += LinkedHashMap(order).apply { put("order_amount", amount); put("is_ledger", "1"); put("pay_time", "$time 10:00:00") }
        }
        val main = AppDriver.openTool("财务管理")
        val ktx = { main.findViewById<android.widget.TextView>(R.id.tv_ktx)!!.text.toString() }
        assertTrue(shows("580.0"))
        AppDriver.click("去提现")
        val tx = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { "全部提现" in AppDriver.texts(tx.window.decorView) })
        tx.findViewById<EditText>(R.id.et_wx_truename)!!.setText("王小二")
        tx.findViewById<EditText>(R.id.et_zfb_zh)!!.setText("wang@example.com")
        // more than is left to withdraw is refused with the stand-in's message and stores nothing
        tx.findViewById<EditText>(R.id.et_money)!!.setText("600")
        AppDriver.click("申请提现")
        assertTrue(shows("本次申请提现600元"))
        AppDriver.click("申请")
        // 600 is more than 580.00, so the backend refuses it with its message, formatted to two
        // decimals.
        assertTrue(AppDriver.waitFor { ShadowToast.getTextOfLatestToast() == "提现金额超过可提现金额¥580.00" })
        // A refused application stores no withdrawal and leaves the form open.
        assertTrue(withdrawals.isEmpty() && !tx.isFinishing)
        pause()
        // 333.30 fits, and the balance left is 580.00 − 333.30 = 246.70.
        tx.findViewById<EditText>(R.id.et_money)!!.setText("333.30")
        AppDriver.click("申请提现")
        assertTrue(shows("本次申请提现333.30元"))
        AppDriver.click("申请")
        assertTrue(AppDriver.waitFor { tx.isFinishing })
        AppDriver.backTo(main)
        // The check waits until the screen has settled, the new balance shows and no loading text
        // remains, so it does not read the figure from before the withdrawal.
        assertTrue(AppDriver.settle() && AppDriver.waitFor { ktx().contains("246.7") && AppDriver.find("加载中...") == null })
        // 本月's 80.00 is still all to withdraw: the withdrawal took last month's earnings first
        AppDriver.click("全部", main.findViewById(R.id.dst_search))
        assertTrue(shows("本月"))
        AppDriver.click("本月")
        // 333.30 is less than the 500.00 of the previous month, so it is covered by that month
        // alone and this month's 80.00 stays whole.
        assertTrue(AppDriver.waitFor { ktx() == "¥80.00" })
        // 提现记录, opened again as the app does, lists it with its amount, state and day
        pause()
        AppDriver.click("去提现")
        AppDriver.next()
        AppDriver.click("提现记录")
        assertTrue(AppDriver.next() is CwtjTxjlActivity)
        assertTrue(shows("+¥333.30"))
        var row: View = AppDriver.find("+¥333.30")!!
        while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
        val today = java.text.SimpleDateFormat("yyyy-MM-dd").format(java.util.Date())
        // The new record's row must show the pending state and a time that begins with today's
        // date.
        assertTrue("审核中" in AppDriver.texts(row) && AppDriver.texts(row).any { it.startsWith(today) })
    }

    @Test
    fun incomeDetailsListOnlyTheSettlementStateAskedAndEachRecordOnce() {
        val income = AppDriver.backend!!.records("/admin/finance/Order/income")
        val member = income.first { it["order_sn"] == "HY202612010001" }
        // Thirty-five copies with new ids and order numbers give thirty-six records on one day,
        // more than a single page.
        for (i in 1..35) income += LinkedHashMap(member).apply { put("order_id", "${8000 + i}"); put("order_sn", "SY8000$i") }
        AppDriver.openTool("财务管理")
        assertTrue(shows("2026-12-01"))
        AppDriver.click("2026-12-01")
        val symx = AppDriver.next()!!
        assertTrue(shows("HY202612010001"))
        var rv: View = AppDriver.find("HY202612010001")!!
        while (rv !is androidx.recyclerview.widget.RecyclerView) rv = rv.parent as View
        val list = rv as androidx.recyclerview.widget.RecyclerView
        // For three seconds the list keeps scrolling to its last item, so each further page is
        // loaded as the end comes into view.
        AppDriver.waitFor(3_000) {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            false
        }
        val shown = (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data
            .map { (it as com.jaldabex.module.cwtj.bean.CwtjSymxItemBean).order_sn }
        // The adapter's data, not the visible rows, is counted: 36 items that are all different
        // means paging neither dropped nor repeated a record.
        assertEquals(36, shown.size)
        assertEquals(36, shown.toSet().size)
        // The original order is settled, so it must disappear under the 未结算 and 已失效 tabs and show
        // again under 已结算.
        AppDriver.click("未结算", symx.findViewById(R.id.tab_layout_top))
        assertTrue(AppDriver.waitFor { "HY202612010001" !in AppDriver.texts() })
        AppDriver.click("已结算", symx.findViewById(R.id.tab_layout_top))
        assertTrue(shows("HY202612010001"))
        AppDriver.click("已失效", symx.findViewById(R.id.tab_layout_top))
        assertTrue(AppDriver.waitFor { "HY202612010001" !in AppDriver.texts() })
    }

    @Test
    fun theRebateTabListsTheRebateRecordsOnce() {
        val funds = openFunds()
        val rows = AppDriver.backend!!.records("/admin/finance/customerFunds/agent")
        // The extra rebate row is added after the fund screen opens but before the rebate tab
        // loads, so the tab's first load must include it.
        rows += LinkedHashMap(rows.first()).apply { put("pay_name", "返款"); put("remarks", "年终返利") }
        AppDriver.click("返款账户", funds.findViewById(R.id.tab_layout_top))
        assertTrue(shows("十一月返款"))
        var rv: View = AppDriver.find("十一月返款")!!
        while (rv !is androidx.recyclerview.widget.RecyclerView) rv = rv.parent as View
        val list = rv as androidx.recyclerview.widget.RecyclerView
        AppDriver.waitFor(2_000) {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            false
        }
        val shown = (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data
            .map { (it as com.jaldabex.module.cwtj.bean.CwtjZjzhItemBean).remarks }
        // The list must hold exactly these three records, in this order, each only once, even
        // after scrolling to its end.
        assertEquals(listOf("十一月返款", "售后退款入账", "年终返利"), shown)
    }

    @Test
    fun fundRecordsFollowTheTypePickedInTheFilter() {
        val funds = openFunds()
        assertTrue(shows("线下充值到账"))
        var rv: View = AppDriver.find("线下充值到账")!!
        while (rv !is androidx.recyclerview.widget.RecyclerView) rv = rv.parent as View
        val adapter = rv.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>
        val shown = { adapter.data.map { (it as com.jaldabex.module.cwtj.bean.CwtjZjzhItemBean).remarks } }
        funds.findViewById<View>(R.id.tv_sx)!!.performClick()
        // The filter's options are waited for by the "支出" label, then "充值" is picked.
        AppDriver.waitFor { AppDriver.find("支出") != null }
        AppDriver.click("充值")
        AppDriver.click("确定")
        // After filtering by 充值, only the two matching records must remain in the adapter's data.
        assertTrue(AppDriver.waitFor { shown() == listOf("线下充值到账", "十一月返款") })
    }

    @Test
    fun theOverviewFollowsTheMonthChosen() {
        val day = java.util.Calendar.getInstance()
        val thisMonth = java.text.SimpleDateFormat("yyyy-MM-").format(day.time)
        day.add(java.util.Calendar.MONTH, -1)
        val lastMonth = java.text.SimpleDateFormat("yyyy-MM-").format(day.time)
        val income = AppDriver.backend!!.records("/admin/finance/Order/income")
        val order = income.first()
        income.clear()
        AppDriver.backend!!.records("/admin/finance/Withdraw").clear()
        // Ledger states: "1" counts as earned, "0" as pending, and "3" as lapsed, counted in
        // neither. Over all dates this gives 300 + 125 = 425.00 earned, 40.00 pending and 465.00
        // in total.
        val days = listOf(Triple("300.00", "1", thisMonth + "01"), Triple("40.00", "0", thisMonth + "01"), Triple("125.00", "1", lastMonth + "15"),
            Triple("55.00", "3", thisMonth + "01"))
        for ((amount, ledger, time) in days) {
            income += LinkedHashMap(order).apply { put("order_amount", amount); put("is_ledger", ledger); put("pay_time", "$time 10:00:00") }
        }
        val main = AppDriver.openTool("财务管理")
        // The three overview figures are read in the order tv_ktx, tv_yg, tv_zcj.
        val overview = { listOf(R.id.tv_ktx, R.id.tv_yg, R.id.tv_zcj).map { main.findViewById<android.widget.TextView>(it)!!.text.toString() } }
        assertTrue(AppDriver.waitFor { overview() == listOf("¥425.00", "¥40.00", "¥465.00") })
        // the daily rows of the period: each day's orders, amounts and earnings (the lapsed one earns nothing)
        val thisRow = listOf(thisMonth + "01", "3", "395.00", "340.00")
        val lastRow = listOf(lastMonth + "15", "1", "125.00", "125.00")
        assertTrue(AppDriver.waitFor { row(thisRow[0]) == thisRow && row(lastRow[0]) == lastRow })
        AppDriver.click("全部", main.findViewById(R.id.dst_search))
        assertTrue(shows("本月"))
        AppDriver.click("本月")
        // Choosing 本月 drops the previous month's 125.00: the figures become 300.00, 40.00 and
        // 340.00, and the previous month's row leaves the list.
        assertTrue(AppDriver.waitFor { overview() == listOf("¥300.00", "¥40.00", "¥340.00") })
        assertTrue(AppDriver.waitFor { row(thisRow[0]) == thisRow && row(lastRow[0]).isEmpty() })
        pause()
        AppDriver.click("本月", main.findViewById(R.id.dst_search))
        assertTrue(shows("上月"))
        AppDriver.click("上月")
        // Under 上月 only the 125.00 order counts, so nothing is pending.
        assertTrue(AppDriver.waitFor { overview() == listOf("¥125.00", "¥0.00", "¥125.00") })
        assertTrue(AppDriver.waitFor { row(lastRow[0]) == lastRow && row(thisRow[0]).isEmpty() })
        // 本年 and then 全部 replace 上月's range: a day of last year shows under 全部 only
        val lastYear = (day.get(java.util.Calendar.YEAR) - 1).toString() + "-06-01"
        // This order is dated a year before the previous month's year, so the 本年 range must leave
        // it out.
        income += LinkedHashMap(order).apply { put("order_amount", "20.00"); put("is_ledger", "1"); put("pay_time", "$lastYear 10:00:00") }
        for ((name, shown) in listOf("本年" to false, "全部" to true)) {
            pause()
            // The menu is opened by its current label: "上月" before 本年 is picked, then "本年" before
            // 全部 is picked.
            AppDriver.click(if (shown) "本年" else "上月", main.findViewById(R.id.dst_search))
            assertTrue(shows(name))
            AppDriver.click(name)
            // This month's row must show under both ranges, while the row from the year before
            // shows only under 全部.
            assertTrue(AppDriver.waitFor { row(thisRow[0]) == thisRow && row(lastYear).isNotEmpty() == shown })
        }
    }
}
