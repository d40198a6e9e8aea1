/*
 * Drives the buyer's order screens end to end under Robolectric against a stub backend that is
 * started before each test and stopped after it. Each test starts from the person tab and clicks
 * visible texts, taking each newly opened screen with AppDriver.next() right after the click that
 * opens it. It then checks either the texts shown or the requests and records the backend kept.
 * The helpers share that flow: shows() polls the texts on screen, back() finishes a screen, and
 * filter(), payScreen() and openAfterSalesForm() fill or open forms. Order numbers, ids and
 * amounts all come from the backend's seed records, so the assertions rely on them.
 */
package com.valvoza.shuzhigyl

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.valvoza.shuzhigyl.main.activity.CreateAfterSalesActivity
import com.valvoza.shuzhigyl.main.activity.OrderDetailActivity
import com.valvoza.shuzhigyl.main.activity.OrderShDetailActivity
import com.valvoza.shuzhigyl.main.activity.OrderShGoodsQdListActivity
import com.valvoza.shuzhigyl.main.activity.OrderShJlListActivity
import com.valvoza.shuzhigyl.main.activity.OrderShListActivity
import com.valvoza.shuzhigyl.main.activity.OrderShThListActivity
import com.valvoza.shuzhigyl.main.activity.OrderShTkListActivity
import com.valvoza.shuzhigyl.main.activity.OrderFhGoodsListActivity
import com.valvoza.shuzhigyl.main.activity.OrderFhListActivity
import com.valvoza.shuzhigyl.main.activity.OrderGoodsListActivity
import com.valvoza.shuzhigyl.main.activity.OrderJlListActivity
import com.valvoza.shuzhigyl.main.activity.OrderListActivity
import com.valvoza.shuzhigyl.main.activity.OrderPayListActivity
import com.valvoza.shuzhigyl.main.activity.OrderToPayActivity
import com.valvoza.shuzhigyl.main.activity.OrderWuLiuListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import java.io.File
import java.time.Duration
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import stub.host.AppDriver

/** The buyer's orders from the person tab: lists by state, filter, detail and its sub-pages, cancel. */
@RunWith(RobolectricTestRunner::class)
class BuyerOrdersTest {
    @Before
    fun setUp() {
        // Each test gets its backend from here and loses it in tearDown, so size checks such as
        // two after-sale records count only what that test added to the seed.
        AppDriver.startBackend()
    }

    @After
    fun tearDown() {
        AppDriver.stopBackend()
        // Koin is stopped too, so the next test's app start can call startKoin again; starting a
        // second time while one runs throws.
        GlobalContext.stopKoin()
    }

    /**
     * Returns whether the text appeared before waitFor gave up; on false it also prints every text
     * that was shown, so the failing assertTrue around it leaves a useful log.
     */
    private fun shows(text: String) = AppDriver.waitFor { text in AppDriver.texts() }
        .also { if (!it) System.err.println("NOT SHOWN $text in ${AppDriver.texts()}") }

    /** From the person tab's 待发货: order DD202601010001's detail. */
    private fun openShippedOrder() {
        // Reaches the detail of the seeded 待发货 order and checks a name from that detail, which the
        // tests using it start from.
        AppDriver.personTab()
        AppDriver.click("待发货")
        AppDriver.next()
        assertTrue(shows("DD202601010001"))
        AppDriver.click("DD202601010001")
        AppDriver.next()
        assertTrue(shows("李四"))
    }

    private fun back(screen: Activity) {
        screen.finish()
        // After finish() the driver is asked to close finished screens, so later clicks and
        // texts() read the screen underneath.
        AppDriver.closeFinished()
    }

    @Test
    fun ordersListByStateAndByFilter() {
        AppDriver.personTab()
        AppDriver.click("待发货")
        val list = AppDriver.next()
        assertTrue(list is OrderListActivity)
        assertTrue(shows("DD202601010001"))
        // The other seeded order, listed under 待审核 and 待支付 elsewhere, must not be on this tab.
        assertFalse("DD202601020002" in AppDriver.texts())
        // Only the counts and the paid marker at the end of the summary row are fixed; the total
        // between them is left open.
        assertTrue(AppDriver.texts().any { it.startsWith("品种:2 数量:5 总计:") && it.endsWith("(已付款)") })

        // The click is scoped to the list's top tab layout so that a 待审核 text elsewhere on screen
        // isn't the one clicked.
        AppDriver.click("待审核", list!!.findViewById(R.id.tab_layout_top))
        assertTrue(shows("DD202601020002"))

        AppDriver.click("筛选")
        // The result isn't asserted; if the pop-up never opened, the find calls below fail on
        // null.
        AppDriver.waitFor { AppDriver.find("确定") != null }
        // the filter opens on the tab's state: 待审核 checked (drawn disabled), 全部 not
        assertFalse(AppDriver.find("待审核")!!.isEnabled)
        assertTrue(AppDriver.find("全部")!!.isEnabled)
        // Confirming with the tab's own state keeps the same order listed.
        AppDriver.click("确定")
        assertTrue(AppDriver.waitFor { "DD202601020002" in AppDriver.texts() })
    }

    /** 筛选 on the order list: the days made from [from] to [to] (year, month, day; none where null) and the 下单方式 [way], confirmed. */
    private fun filter(from: IntArray?, to: IntArray?, way: String?) {
        AppDriver.click("筛选")
        assertTrue(AppDriver.waitFor { AppDriver.find("确定") != null })
        // 重置 first clears whatever a previous call chose, so each call filters only on its own
        // arguments.
        AppDriver.click("重置")
        // Only non-null ends are set; each picker is opened by the shown view with that id,
        // searched across all windows because the filter sits in a pop-up.
        listOf(R.id.tv_begin_time to from, R.id.tv_end_time to to).filter { it.second != null }.forEach { (id, ymd) ->
            AppDriver.windows().flatMap { AppDriver.views(it) }.first { it.id == id && it.isShown }.performClick()
            // The array is spread into year, month and day, e.g. 2026, 1, 2.
            AppDriver.pickDate(*ymd!!)
        }
        // With null the way stays as 重置 left it.
        way?.let { AppDriver.click(it) }
        AppDriver.click("确定")
        // the list reloads a moment after (postDelayed)
        ShadowSystemClock.advanceBy(Duration.ofMillis(100))
    }

    @Test
    fun theOrderFilterNarrowsToTheDaysMadeAndTheWayOrdered() {
        // opened on 全部, whose first load is done before filtering: 确定 selects that tab, and
        // from another tab the tab's own unfiltered load could come back after the filtered one
        AppDriver.personTab()
        AppDriver.click("全部订单")
        AppDriver.next()
        // Waiting for both seeded orders shows that the 全部 tab's first load has finished.
        assertTrue(AppDriver.waitFor { "DD202601010001" in AppDriver.texts() && "DD202601020002" in AppDriver.texts() })
        // From and to on the same day make a one-day range, 2026-01-02, which holds only
        // DD202601020002.
        filter(intArrayOf(2026, 1, 2), intArrayOf(2026, 1, 2), null)
        assertTrue(AppDriver.waitFor { "DD202601020002" in AppDriver.texts() && "DD202601010001" !in AppDriver.texts() })
        // A 2025 range holds no orders, so the empty placeholder shows and no DD2026 row is left.
        filter(intArrayOf(2025, 3, 1), intArrayOf(2025, 3, 9), null)
        assertTrue(AppDriver.waitFor { "暂无数据" in AppDriver.texts() && AppDriver.texts().none { it.startsWith("DD2026") } })
        // No dates are picked, so after 重置 only the way filters, and each way keeps just one of
        // the two seeded orders.
        filter(null, null, "代客下单")
        assertTrue(AppDriver.waitFor { "DD202601020002" in AppDriver.texts() && "DD202601010001" !in AppDriver.texts() })
        filter(null, null, "自主下单")
        assertTrue(AppDriver.waitFor { "DD202601010001" in AppDriver.texts() && "DD202601020002" !in AppDriver.texts() })
    }

    @Test
    fun orderDetailShowsGoodsShipmentsPaymentsLogisticsAndLog() {
        AppDriver.personTab()
        AppDriver.click("待发货")
        AppDriver.next()
        assertTrue(shows("DD202601010001"))
        AppDriver.click("DD202601010001")
        val detail = AppDriver.next()!!
        assertTrue(detail is OrderDetailActivity)
        assertTrue(shows("李四"))
        // The state and the address come from the detail response.
        assertTrue("待发货" in AppDriver.texts() && "浙江省杭州市西湖区文三路1号" in AppDriver.texts())

        // The goods block has no label to click, so it is clicked through its id.
        detail.findViewById<View>(R.id.fl_goods_list)!!.performClick()
        val goods = AppDriver.next()!!
        assertTrue(goods is OrderGoodsListActivity)
        assertTrue(shows("SKU101") && "SKU201" in AppDriver.texts())
        back(goods)

        AppDriver.click("付款信息")
        val pays = AppDriver.next()!!
        assertTrue(pays is OrderPayListActivity)
        assertTrue(shows("线下转账") && "已确认" in AppDriver.texts())
        back(pays)

        AppDriver.click("物流信息")
        val shipments = AppDriver.next()!!
        assertTrue(shipments is OrderFhListActivity)
        // The logistics number is matched as one whole text, prefix included.
        assertTrue(shows("物流单号：SF1234567890"))
        AppDriver.click("查看物流")
        val track = AppDriver.next()!!
        assertTrue(track is OrderWuLiuListActivity)
        assertTrue(shows("派送中，快递员王五"))
        back(track)
        // The shipment list has its own goods block, which opens that shipment's goods.
        shipments.findViewById<View>(R.id.fl_goods_list)!!.performClick()
        val shipped = AppDriver.next()!!
        assertTrue(shipped is OrderFhGoodsListActivity)
        assertTrue(shows("单位:袋"))
        back(shipped)
        back(shipments)

        AppDriver.click("操作日志")
        val log = AppDriver.next()!!
        assertTrue(log is OrderJlListActivity)
        assertTrue(shows("卖家审核通过"))
        // Each sub-page must also have asked the backend; the path is the assertion message, so a
        // failure names the request that is missing.
        val asked = AppDriver.backend!!.requests()
        listOf("/index/order/detail", "/index/order_pay/list", "/index/order_stock/list", "/index/order_stock_goods/list",
            "/index/order_log/list").forEach { assertTrue(it, it in asked) }
    }

    @Test
    fun theSeedsUnpaidOrderOffersThePayWaysAndIsPaid() {
        AppDriver.personTab()
        AppDriver.click("待支付")
        val list = AppDriver.next()!!
        assertTrue(shows("DD202601020002"))
        // 去付款 is looked up only inside the list's window.
        AppDriver.click("去付款", list.window.decorView)
        val pay = AppDriver.next()!!
        assertTrue(pay is OrderToPayActivity)
        assertTrue(shows("支付宝") && "微信支付" in AppDriver.texts() && "线下转账" in AppDriver.texts())
        AppDriver.click("支付宝", pay.window.decorView)
        // the Alipay SDK refuses a pay within seconds of its start
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10))
        // The pay button is clicked through its id.
        pay.findViewById<View>(R.id.dst_pay)!!.performClick()
        // The pay request must reach the backend, and the screen that follows is the order's
        // detail.
        assertTrue(AppDriver.waitFor { AppDriver.sent("/index/order_pay/add") })
        assertTrue(AppDriver.next() is OrderDetailActivity)
        assertTrue(shows("DD202601020002"))
    }

    /** 去付款 on the unpaid ¥59 order DD202601020002, which has [balance] to spend and [refund] to draw on. */
    private fun payScreen(balance: String, refund: String): Activity {
        // Order 502's seeded record is changed before any screen loads it, so the pay screen reads
        // these amounts; they are strings, like the other record fields.
        AppDriver.backend!!.records("/index/order").first { it["order_id"] == "502" }.putAll(mapOf("balance_money" to balance, "refund_money" to refund))
        AppDriver.personTab()
        AppDriver.click("待支付")
        val list = AppDriver.next()!!
        assertTrue(shows("DD202601020002"))
        AppDriver.click("去付款", list.window.decorView)
        val pay = AppDriver.next()!!
        // 余额支付 showing means the pay options have loaded.
        assertTrue(shows("余额支付"))
        return pay
    }

    /** Taking the balance off again leaves the whole refund applied (¥50 of the ¥59 order) and only ¥9 to pay another way. */
    @Test
    fun deselectingTheBalanceRefitsTheRefundToTheWholeOrder() {
        // A ¥30 balance and a ¥50 refund against the ¥59 order.
        val pay = payScreen("30.00", "50.00")
        // With the balance taken first, the refund covers only what is left: 59 − 30 = 29.
        AppDriver.click("余额支付")
        AppDriver.click("退款支付")
        assertEquals("-¥29.00", pay.findViewById<TextView>(R.id.tv_fk_zf)!!.text.toString())
        // Once the balance is deselected, the refund covers min(50, 59) = 50, which leaves 59 − 50
        // = 9 to pay another way.
        AppDriver.click("余额支付")
        assertEquals("-¥50.00", pay.findViewById<TextView>(R.id.tv_fk_zf)!!.text.toString())
        assertEquals("-¥9.00", pay.findViewById<TextView>(R.id.tv_other_price)!!.text.toString())
    }

    /** A refund that covers the order, taken in place of a covering balance, pays the ¥59 owed and no more of the ¥80. */
    @Test
    fun aRefundCoveringTheOrderPaysWhatIsOwed() {
        // Each of the two covers the order alone; the refund applied is min(80, 59) = 59.
        val pay = payScreen("80.00", "80.00")
        AppDriver.click("余额支付")
        AppDriver.click("退款支付")
        assertEquals("-¥59.00", pay.findViewById<TextView>(R.id.tv_fk_zf)!!.text.toString())
        AppDriver.click("确认支付")
        // The stored pay record, not only the screen, must hold 59 as refund_money; it is compared
        // as a double, so 59 and 59.00 both pass.
        assertTrue(AppDriver.waitFor { AppDriver.backend!!.records("/index/order_pay").isNotEmpty() })
        assertEquals(59.0, AppDriver.backend!!.records("/index/order_pay").last()["refund_money"].toString().toDouble(), 0.0)
    }

    @Test
    fun cancellingAnOrderSendsTheTypedReasonAndABlankReasonIsRefused() {
        AppDriver.personTab()
        AppDriver.click("待审核")
        val list = AppDriver.next()!!
        assertTrue(shows("DD202601020002"))
        AppDriver.click("取消订单")
        AppDriver.waitFor { AppDriver.find("确定") != null }
        AppDriver.click("确定")
        // The predicate is never true, so this only lets 1 000 ms pass for the toast to be posted.
        AppDriver.waitFor(1_000) { false }
        assertEquals("请填写取消原因", ShadowToast.getTextOfLatestToast())
        // The blank reason stopped the request before it was sent.
        assertFalse("/index/order/setCancel" in AppDriver.backend!!.requests())

        // The reason field is in the dialog, which is the last window opened.
        AppDriver.windows().last().findViewById<EditText>(R.id.et_sl_dialog_edit)!!.setText("买错了")
        AppDriver.click("确定")
        assertTrue(AppDriver.waitFor { "/index/order/setCancel" in AppDriver.backend!!.requests() })
        assertTrue(AppDriver.waitFor { ShadowToast.getTextOfLatestToast() == "订单已取消" })
        // Order 502 is DD202601020002, and its record keeps the reason as typed.
        val order = AppDriver.backend!!.records("/index/order").first { it["order_id"] == "502" }
        assertEquals("买错了", order["cancel_reason"])
        // The cancelled order leaves the 待审核 tab.
        assertTrue(AppDriver.waitFor { "DD202601020002" !in AppDriver.texts() })
        // Under 全部 it shows again, now in the cancelled state.
        AppDriver.click("全部", list.findViewById(R.id.tab_layout_top))
        assertTrue(shows("已取消"))
    }

    /**
     * Finds the first EditText depth first; a leaf that isn't one fails the ViewGroup cast,
     * runCatching turns that into null, and firstNotNullOf throws if no child has one.
     */
    private fun editIn(view: View): EditText =
        if (view is EditText) view else (0 until (view as android.view.ViewGroup).childCount)
            .firstNotNullOf { runCatching { editIn(view.getChildAt(it)) }.getOrNull() }

    /**
     * Opens the after-sales form for DD202601010001 and waits for its refundable count of 3, which
     * the count checks in the tests below rely on.
     */
    private fun openAfterSalesForm(): Activity {
        AppDriver.personTab()
        AppDriver.click("待发货")
        AppDriver.next()
        assertTrue(shows("DD202601010001"))
        AppDriver.click("申请售后")
        val form = AppDriver.next()!!
        assertTrue(form is CreateAfterSalesActivity)
        assertTrue(shows("可退数量:3"))
        return form
    }

    @Test
    fun requestingAfterSalesForAnOrderStoresTheRequest() {
        val form = openAfterSalesForm()
        assertTrue("关联订单　DD202601010001" in AppDriver.texts())
        // 2 items at ¥25.50 each (the one-item amount in another test) give 2 × 25.50 = 51.00.
        form.findViewById<EditText>(R.id.et_item_num)!!.setText("2")
        assertTrue(shows("¥51.00"))
        // The amount field is nested inside a custom view, so editIn digs out its EditText.
        editIn(form.findViewById(R.id.dst_tkje)!!).setText("40")
        AppDriver.click("提交申请")
        // The seed holds one after-sale record, so a size of 2 means this request was stored.
        assertTrue(AppDriver.waitFor { AppDriver.backend!!.records("/index/after_sale").size == 2 })
        val request = AppDriver.backend!!.records("/index/after_sale").last()
        assertEquals("501", request["order_id"])
        assertEquals("40", request["consult_amount"])
        // goods_list is matched as JSON text, where the count is a string.
        assertTrue(request["goods_list"].toString().contains("\"goods_number\":\"2\""))
        // On success the form finishes itself.
        assertTrue(AppDriver.waitFor { form.isFinishing })
    }

    @Test
    fun afterSalesFormRefusesAMissingAmountAndTooManyGoods() {
        val form = openAfterSalesForm()
        val number = form.findViewById<EditText>(R.id.et_item_num)!!
        // 5 is more than the refundable 3, so a toast is shown and the field is reset to 3.
        number.setText("5")
        AppDriver.waitFor(500) { false }
        assertEquals("退货数量不能大于可退数量3", ShadowToast.getTextOfLatestToast())
        assertEquals("3", number.text.toString())
        // With a count but no amount, submitting is refused for the amount.
        AppDriver.click("提交申请")
        AppDriver.waitFor(500) { false }
        assertEquals("申请退款金额不能为空", ShadowToast.getTextOfLatestToast())
        // With an amount but an empty count, submitting is refused for the count.
        number.setText("")
        editIn(form.findViewById(R.id.dst_tkje)!!).setText("10")
        AppDriver.click("提交申请")
        AppDriver.waitFor(500) { false }
        assertEquals("退货数量不能为空", ShadowToast.getTextOfLatestToast())
        // None of the refusals reached the add request.
        assertFalse("/index/after_sale/add" in AppDriver.backend!!.requests())
    }

    @Test
    fun afterSalesAreFollowedThroughListDetailGoodsRefundsAndLog() {
        AppDriver.personTab()
        AppDriver.click("退换货")
        val list = AppDriver.next()!!
        assertTrue(list is OrderShListActivity)
        assertTrue(shows("TH202601060001"))
        AppDriver.click("TH202601060001")
        val detail = AppDriver.next()!!
        assertTrue(detail is OrderShDetailActivity)
        // The return number and the order number are one text, joined by a newline.
        assertTrue(shows("退货单号：TH202601060001\n关联订单：DD202601010001"))
        assertTrue("杭州仓" in AppDriver.texts() && "包装破损" in AppDriver.texts())

        detail.findViewById<View>(R.id.fl_goods_list)!!.performClick()
        val goods = AppDriver.next()!!
        assertTrue(goods is OrderShGoodsQdListActivity)
        assertTrue(shows("审批金额:¥25.50"))
        back(goods)

        AppDriver.click("查看详情")
        val refunds = AppDriver.next()!!
        assertTrue(refunds is OrderShTkListActivity)
        // The two refunds, 10.00 and 15.50, add up to the 25.50 approved for the goods.
        assertTrue(shows("¥10.00") && "¥15.50" in AppDriver.texts())
        back(refunds)

        AppDriver.click("操作日志")
        val log = AppDriver.next()!!
        assertTrue(log is OrderShJlListActivity)
        assertTrue(shows("买家申请退货"))
    }

    @Test
    fun theAfterSalesFilterLosesItsCoverWhenTheDatePickerClosesWithoutADate() {
        AppDriver.personTab()
        AppDriver.click("退换货")
        val list = AppDriver.next()!!
        assertTrue(shows("TH202601060001"))
        list.findViewById<View>(R.id.tv_sx)!!.performClick()
        assertTrue(AppDriver.waitFor { AppDriver.find("申请日期") != null })
        // the pop-up's own lookup by id misses its content
        val pop = AppDriver.views(AppDriver.find("申请日期")!!.rootView)
        // Kept before the picker opens, so its visibility can be read after the picker closes.
        val cover = pop.first { it.id == R.id.v_tc_bg }
        pop.first { it.id == R.id.tv_begin_time }.performClick()
        // Called once the date picker is open; its result isn't used.
        AppDriver.wheels()
        // The cover stays up while the picker is open, and cancelling with no date picked must
        // hide it.
        assertEquals(View.VISIBLE, cover.visibility)
        AppDriver.click("取消")
        assertEquals(View.GONE, cover.visibility)
    }

    @Test
    fun anOrdersReturnListShowsOnlyItsOwnReturns() {
        openShippedOrder()
        AppDriver.click("退款记录")
        val returns = AppDriver.next()!!
        assertTrue(returns is OrderShThListActivity)
        // TH202601060001 is the seeded return of DD202601010001, so the return list of that order
        // shows it.
        assertTrue(shows("TH202601060001"))
    }

    @Test
    fun aPickedPictureIsCompressedUploadedShownAndSentWithTheRequest() {
        val form = openAfterSalesForm()
        val files = form.findViewById<android.view.ViewGroup>(R.id.dst_file)!!
        // Walks the view tree depth first for the first RecyclerView, which holds the picture
        // tiles of dst_file.
        fun list(v: View): androidx.recyclerview.widget.RecyclerView? = v as? androidx.recyclerview.widget.RecyclerView
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { list(g.getChildAt(it)) } }
        val tiles = list(files)!!
        // Before any pick there is one tile.
        assertEquals(1, tiles.adapter!!.itemCount)
        tiles.getChildAt(0).performClick()
        // The chooser isn't run; the started intent is read back from the shadow.
        val pick = shadowOf(form).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.action)
        val picture = File(form.cacheDir, "receipt.png")
        // A real 60×40 PNG is written to the cache dir so the form has a file to read and upload.
        picture.outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The result is delivered as if the chooser had returned that file's uri.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        assertTrue(AppDriver.waitFor { "/admin/index/upload/uploadImage" in AppDriver.backend!!.requests() })
        // A second tile appears for the picked picture.
        assertTrue(AppDriver.waitFor { tiles.adapter!!.itemCount == 2 })
        val picked = form.findViewById<com.jaldabex.library.base.view.DealerAddImage>(R.id.dst_file)!!
        // Waits until no item still has is_up set.
        assertTrue(AppDriver.waitFor { picked.adapter!!.data.none { it.is_up } })

        form.findViewById<EditText>(R.id.et_item_num)!!.setText("1")
        editIn(form.findViewById(R.id.dst_tkje)!!).setText("20")
        AppDriver.click("提交申请")
        assertTrue(AppDriver.waitFor { AppDriver.backend!!.records("/index/after_sale").size == 2 })
        val url = AppDriver.backend!!.records("/index/after_sale").last()["attachment"].toString()
        // The attachment sent is a URL under the backend's files/ path rather than the local file,
        // which shows the upload's URL went with the request.
        assertTrue(url, url.startsWith(AppDriver.backend!!.url() + "files/"))
    }

    @Test
    fun aCountResetToTheMaximumOrTypedWithALeadingZeroSetsTheAmount() {
        val form = openAfterSalesForm()
        val number = form.findViewById<EditText>(R.id.et_item_num)!!
        // One item shows ¥25.50, the amount for a single unit.
        number.setText("1")
        assertTrue(shows("¥25.50"))
        // 7 is over the refundable 3, so it is reset to 3, and 3 × 25.50 = 76.50.
        number.setText("7")
        assertEquals("3", number.text.toString())
        assertTrue(shows("¥76.50"))
        // The leading zero is dropped, so 02 becomes 2, and 2 × 25.50 = 51.00.
        number.setText("02")
        assertEquals("2", number.text.toString())
        assertTrue(shows("¥51.00"))
    }

    @Test
    fun theRefundRecordsShowEachAmountRowAndTheRecords() {
        AppDriver.personTab()
        AppDriver.click("退换货")
        AppDriver.next()
        assertTrue(shows("TH202601060001"))
        AppDriver.click("TH202601060001")
        AppDriver.next()
        assertTrue(shows("包装破损"))
        AppDriver.click("查看详情")
        val refunds = AppDriver.next()!!
        assertTrue(shows("退款记录(1/1)"))
        // The three amount rows must be laid out at the same nonzero height; the list of heights
        // is the failure message.
        val rows = listOf(R.id.dst_ytje, R.id.dst_htje, R.id.dst_dtje).map { refunds.findViewById<View>(it)!!.height }
        assertTrue(rows.toString(), rows.all { it > 0 && it == rows[0] })
    }

    @Test
    fun receivingAShipmentShowsItReceived() {
        openShippedOrder()
        AppDriver.click("物流信息")
        val shipments = AppDriver.next()!!
        assertTrue(shows("物流单号：SF1234567890"))
        // 确认收货 is looked up only inside the shipment list's window, so the same check afterwards
        // on that window is meaningful.
        AppDriver.click("确认收货", shipments.window.decorView)
        AppDriver.waitFor { AppDriver.find("确定") != null }
        AppDriver.click("确定")
        assertTrue(shows("已收货"))
        assertFalse("确认收货" in AppDriver.texts(shipments.window.decorView))
    }

    @Test
    fun aNewAfterSalesRequestListsOpensAndIsCancelled() {
        val form = openAfterSalesForm()
        form.findViewById<EditText>(R.id.et_item_num)!!.setText("2")
        editIn(form.findViewById(R.id.dst_tkje)!!).setText("33")
        AppDriver.click("提交申请")
        assertTrue(AppDriver.waitFor { form.isFinishing })
        // The form has finished itself; closing it brings back the list it was opened from.
        AppDriver.closeFinished()
        // Waits for the list's reload to end and the order to be listed again.
        assertTrue(AppDriver.waitFor { "加载中..." !in AppDriver.texts() && "DD202601010001" in AppDriver.texts() })
        AppDriver.click("DD202601010001")
        AppDriver.next()
        assertTrue(shows("李四"))
        AppDriver.click("退款记录")
        val returns = AppDriver.next()!!
        // The new request's number is assigned by the backend, so it is read from the stored
        // record.
        val sn = AppDriver.backend!!.records("/index/after_sale").last()["after_sale_sn"].toString()
        assertTrue(shows(sn))
        // One kind of goods, 2 items, not yet refunded; the total is left open.
        assertTrue(AppDriver.texts().toString(), AppDriver.texts().any { it.startsWith("品种:1 数量:2 总计:") && it.endsWith("(未退款)") })
        AppDriver.click(sn, returns.window.decorView)
        val detail = AppDriver.next()!!
        assertTrue(detail is OrderShDetailActivity)
        assertTrue(shows("退货单号：$sn\n关联订单：DD202601010001") && "待审核" in AppDriver.texts())
        AppDriver.click("取消退货")
        AppDriver.waitFor { AppDriver.find("确定") != null }
        AppDriver.click("确定")
        // Cancelling from the detail shows the request as cancelled.
        assertTrue(shows("已取消"))
    }

    @Test
    fun aNewRequestFromThePersonTabShowsItsGoodsAndTheirAmounts() {
        val main = AppDriver.personTab()
        AppDriver.click("待发货")
        val list = AppDriver.next()!!
        assertTrue(shows("DD202601010001"))
        AppDriver.click("申请售后")
        val form = AppDriver.next()!!
        assertTrue(shows("可退数量:3"))
        form.findViewById<EditText>(R.id.et_item_num)!!.setText("3")
        // 70.25 is below the goods' value of 3 × 25.50 = 76.50.
        editIn(form.findViewById(R.id.dst_tkje)!!).setText("70.25")
        AppDriver.click("提交申请")
        assertTrue(AppDriver.waitFor { form.isFinishing })
        // Leaves the list and returns to the main screen that holds the person tab.
        back(list)
        AppDriver.backTo(main)
        assertTrue(shows("退换货"))
        AppDriver.click("退换货")
        val requests = AppDriver.next()!!
        val sn = AppDriver.backend!!.records("/index/after_sale").last()["after_sale_sn"].toString()
        // The new row shows the requested 70.25, not the goods' value.
        assertTrue(shows(sn) && "品种:1 数量:3 总计:¥70.25(未退款)" in AppDriver.texts())
        AppDriver.click(sn, requests.window.decorView)
        val detail = AppDriver.next()!!
        assertTrue(shows("70.25"))
        detail.findViewById<View>(R.id.fl_goods_list)!!.performClick()
        AppDriver.next()
        // On the goods page both the subtotal and the approved amount are 76.50, the full value of
        // the goods, not the 70.25 asked.
        assertTrue(shows("金额小计:¥76.50") && "审批金额:¥76.50" in AppDriver.texts())
    }

    @Test
    fun buyingAnOrderAgainPutsItsGoodsIntoTheCart() {
        val main = AppDriver.personTab()
        AppDriver.click("待发货")
        val list = AppDriver.next()!!
        assertTrue(shows("DD202601010001"))
        AppDriver.click("再来一单", list.window.decorView)
        // The test waits for 2 cart records, one for each of the order's two kinds of goods
        // (品种:2).
        assertTrue(AppDriver.waitFor { AppDriver.backend!!.records("/index/cart").size == 2 })
        back(list)
        AppDriver.backTo(main)
        // The main tab at index 2 is selected directly; the goods of the order must show there.
        main.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout_main)!!.getTabAt(2)!!.select()
        assertTrue(shows("五常大米 10kg 默认") && AppDriver.waitFor { "花生油 5L 默认" in AppDriver.texts() })
    }
}
