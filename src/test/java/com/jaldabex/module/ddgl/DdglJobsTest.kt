/*
 * Drives the seller's order, refund, write-off and shop-setting screens through AppDriver. Each
 * test starts the backend in setUp, changes or copies backend records, then opens a tool. It
 * clicks by visible text and checks both what the screens show and what the backend collections
 * hold or which paths were sent. The helpers wrap the common waits: shows and toast poll for up to
 * 30 s, record finds one backend row by a key, and returnResult hands a finished picker's result
 * back to its caller. tearDown stops the backend and Koin after every test.
 */
package com.jaldabex.module.ddgl

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.valvoza.shuzhigyl.R as AppR
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.host.AppDriver

/** The seller's order tools: 订单管理, 售后管理, 代客售后, 店铺核销 and the shop's order settings, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class DdglJobsTest {
    @Before
    fun setUp() {
        AppDriver.startBackend()
    }

    @After
    fun tearDown() {
        AppDriver.stopBackend()
        // Clears the global Koin instance, so the next test's app start does not meet one left
        // over from this test.
        GlobalContext.stopKoin()
    }

    /**
     * Holds only once every given text is found in the same poll.
     */
    private fun shows(vararg texts: String) = AppDriver.waitFor(30_000) { texts.all { AppDriver.find(it) != null } }

    private fun toast(text: String) = AppDriver.waitFor(30_000) { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Both sides are compared as strings with a trailing ".0" dropped, so a stored 302.0 matches
     * 302. If no record matches, first throws and the test fails.
     */
    private fun record(collection: String, key: String, value: Any): Map<String, Any> =
        AppDriver.backend!!.records(collection).first { it[key].toString().removeSuffix(".0") == value.toString() }

    /**
     * The !! makes the test fail at once if the id is not on that screen.
     */
    private fun type(screen: Activity, id: Int, text: String) = screen.findViewById<EditText>(id)!!.setText(text)

    /** Types into a DdglTemplateEdittext's own input. */
    private fun typeValue(screen: Activity, id: Int, text: String) =
        screen.findViewById<View>(id)!!.findViewById<EditText>(R.id.et_value)!!.setText(text)

    /** The host's part: hands the result a picker screen set back to the screen that started it. */
    private fun returnResult(picker: Activity, caller: Activity) {
        // The picker must already have called finish, or there would be no settled result to pass
        // on.
        assertTrue(picker.isFinishing)
        // Robolectric does not deliver activity results by itself. receiveResult gives the
        // picker's result code and intent to the caller's onActivityResult, matched through the
        // picker's start intent.
        shadowOf(caller).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        AppDriver.closeFinished()
    }

    /** The badge the person tab shows on its tool [name] ("" where none shows). */
    private fun badge(main: Activity, name: String): String {
        // Only tiles currently laid out as children are searched, so a tile scrolled out of view
        // makes first throw.
        val tools = main.findViewById<RecyclerView>(AppR.id.rv_wdyy)!!
        val tile = (0 until tools.childCount).map { tools.getChildAt(it) }.first { it.findViewById<TextView>(AppR.id.tv_name)!!.text.toString() == name }
        // A hidden tv_msg reads as "", so a check such as == "2" stays false while no badge shows.
        return tile.findViewById<TextView>(AppR.id.tv_msg)!!.let { if (it.visibility == View.VISIBLE) it.text.toString() else "" }
    }

    /**
     * Waits for the first order's consignee as a sign that the list has loaded, and only then
     * switches to the state tab labelled [tab], if one is given.
     */
    private fun openOrders(tab: String? = null): Activity {
        val screen = AppDriver.openTool("订单管理")
        assertTrue(shows("张三"))
        if (tab != null) AppDriver.click(tab)
        return screen
    }

    @Test
    fun ordersAreListedByStateAndOpen() {
        openOrders()
        assertTrue(shows("订单编号：DD20240301", "五常大米 10kg", "修改价格"))
        // The default tab must not show the order that is waiting to ship.
        assertFalse("李四" in AppDriver.texts())
        AppDriver.click("待发货")
        // The 待发货 tab shows only that order and its 去发货 button, and hides the orders of the other
        // states.
        assertTrue(shows("李四", "去发货"))
        assertFalse("张三" in AppDriver.texts() || "王五" in AppDriver.texts())
        AppDriver.click("李四")
        assertTrue(AppDriver.next() is com.jaldabex.module.ddgl.activity.DdglOrderDetailActivity)
        assertTrue(shows("待发货订单", "收货人：李四 13900000302", "配送方式：快递配送", "东北大豆油 5L", "去发货", "¥88.00"))
        // Checks that the detail screen loaded its order through the childOrderInfo path.
        assertTrue(AppDriver.sent("/admin/order/Order/childOrderInfo"))
    }

    @Test
    fun anOrderOfTwoGoodsShowsBothRowsInItsDetail() {
        // Two goods lines on one order: 3 × 36.00 and 1 × 42.50.
        val lines = mutableListOf<Any>(
            mutableMapOf("goods_id" to 7, "goods_sku_id" to 71, "order_son_id" to 71021, "goods_name" to "小站稻 5kg", "goods_price" to "36.00", "goods_number" to 3),
            mutableMapOf("goods_id" to 8, "goods_sku_id" to 81, "order_son_id" to 71022, "goods_name" to "花生油 2L", "goods_price" to "42.50", "goods_number" to 1)
        )
        // The order is built from a copy of order 302's record, so it keeps every field the list
        // needs. It changes only the id, sn, consignee and lines, and is inserted at index 0. The
        // LinkedHashMap copy leaves order 302 unchanged.
        AppDriver.backend!!.records("/admin/order/Order").add(0, LinkedHashMap(record("/admin/order/Order", "order_id", 302)).apply {
            putAll(mapOf("id" to "7102", "order_id" to 7102, "order_parent_id" to 7102, "order_sn" to "DD7102", "consignee" to "钱七", "sku_list" to lines))
        })
        openOrders("待发货")
        assertTrue(shows("钱七"))
        AppDriver.click("钱七")
        val detail = AppDriver.next()!!
        assertTrue(shows("门店现货"))
        val rows = AppDriver.texts(detail.window.decorView)
        // Each line's name, unit price and count (as "x3") must appear in the detail's views.
        assertTrue(rows.containsAll(listOf("小站稻 5kg", "¥36.00", "x3", "花生油 2L", "¥42.50", "x1")))
        // The detail is finished and cleared here, so it does not stay open under the next test
        // step.
        detail.finish()
        AppDriver.closeFinished()
    }

    @Test
    fun aGroupOrderWaitingForItsGroupShowsTheGroupProgress() {
        val progress = listOf(mapOf("text" to "开团成功", "time" to "2026-12-01 10:00"))
        // Copy of order 302 with order_type 2 and a regiment_info whose progress_info holds one
        // step. The detail is expected to show 拼团中, and 查看状态 is expected to reveal that step's
        // text.
        AppDriver.backend!!.records("/admin/order/Order").add(0, LinkedHashMap(record("/admin/order/Order", "order_id", 302)).apply {
            putAll(mapOf("id" to "7103", "order_id" to 7103, "order_parent_id" to 7103, "order_sn" to "DD7103", "consignee" to "孙八", "order_type" to 2,
                "regiment_info" to mapOf("progress" to 1, "short_num" to 2, "progress_info" to progress)))
        })
        openOrders("待发货")
        assertTrue(shows("孙八"))
        AppDriver.click("孙八")
        val detail = AppDriver.next()!!
        assertTrue(shows("拼团中", "查看状态"))
        AppDriver.click("查看状态")
        assertTrue(shows("开团成功"))
        detail.finish()
        AppDriver.closeFinished()
    }

    @Test
    fun changingThePriceShowsTheNewPricesAndTotals() {
        openOrders()
        AppDriver.click("修改价格")
        // Waits for the price dialog, which shows the unit price 55.00 and the fee 10.00 as
        // editable fields.
        assertTrue(AppDriver.waitFor { AppDriver.find("55.00") != null })
        (AppDriver.find("55.00") as EditText).setText("48.50")
        (AppDriver.find("10.00") as EditText).setText("6")
        AppDriver.click("确定")
        assertTrue(toast("改价成功"))
        // 48.50 x 2 and the fee of 6
        assertTrue(shows("¥48.50", "待支付：¥103.00"))
        // the row's 修改价格 again acts on the order it shows now
        AppDriver.click("修改价格")
        // The second dialog is filled from the changed order: 6.00 and 48.50 must both be
        // EditTexts.
        assertTrue(AppDriver.waitFor { AppDriver.find("6.00") is EditText && AppDriver.find("48.50") is EditText })
        // Neither old value may remain anywhere on the screen.
        assertFalse("55.00" in AppDriver.texts() || "10.00" in AppDriver.texts())
        AppDriver.click("取消")
        AppDriver.click("张三")
        AppDriver.next()
        // The detail shows the goods total 97.00 (48.50 × 2), the fee 6.00, and 103.00 as their
        // sum.
        assertTrue(shows("¥97.00", "¥6.00", "¥103.00"))
    }

    @Test
    fun changingTheConsigneeShowsTheNewNameAndABlankOneIsRefused() {
        openOrders()
        AppDriver.click("修改收货人")
        assertTrue(shows("修改提货信息"))
        val name = AppDriver.find("张三") as EditText
        name.setText("")
        AppDriver.click("确定")
        // A blank name is refused on the screen itself.
        assertTrue(toast("请输入提货人姓名"))
        // No editConsignee request has been sent for the refused attempt.
        assertFalse(AppDriver.sent("/admin/order/Order/editConsignee"))
        name.setText("张三丰")
        (AppDriver.find("13900000301") as EditText).setText("13712345678")
        AppDriver.click("确定")
        // The list row takes the new name without being reopened.
        assertTrue(shows("张三丰"))
        AppDriver.click("张三丰")
        AppDriver.next()
        assertTrue(shows("收货人：张三丰 13712345678"))
    }

    @Test
    fun shippingByExpressNeedsACompanyThenMarksTheOrderShipped() {
        // 订单管理's badge counts the orders waiting to ship: 李四's and 赵六's
        val main = AppDriver.personTab()
        assertTrue(AppDriver.waitFor { badge(main, "订单管理") == "2" })
        // The second argument limits the click to the tools area, so a matching text elsewhere on
        // the tab is not hit.
        AppDriver.click("订单管理", main.findViewById(AppR.id.ll_wdyy))
        AppDriver.next()
        assertTrue(shows("张三"))
        AppDriver.click("待发货")
        assertTrue(shows("去发货"))
        AppDriver.click("去发货")
        val goods = AppDriver.next()!!
        // The goods screen sums what is left to send: 1 kind, 2 pieces.
        assertTrue(shows("东北大豆油 5L", "待发货:1种商品共2件"))
        // a count typed past what is left to send is held at what is left
        goods.findViewById<View>(R.id.tv_goods_count)!!.performClick()
        assertTrue(shows("输入数量"))
        (AppDriver.find("2") as EditText).setText("99")
        AppDriver.click("确定")
        assertTrue(AppDriver.waitFor { "输入数量" !in AppDriver.texts() })
        // The 99 typed earlier is brought down to the 2 pieces that remain.
        assertTrue(AppDriver.waitFor { goods.findViewById<TextView>(R.id.tv_goods_count)!!.text.toString() == "2" })
        AppDriver.click("确定", goods.window.decorView)
        val submit = AppDriver.next()!!
        assertTrue(shows("收货人：李四 13900000302", "物流单号"))
        AppDriver.click("确认发货")
        // Confirming without a logistics company is refused with a toast.
        assertTrue(toast("请选择物流公司"))
        AppDriver.click("物流公司")
        val picker = AppDriver.next()!!
        assertTrue(shows("顺丰速运", "中通快递"))
        AppDriver.click("中通快递")
        // Hands the picked company back to the submit screen, which then shows it.
        returnResult(picker, submit)
        assertTrue(shows("中通快递"))
        type(submit, R.id.et_wl_sn, "ZT20240302")
        // The refused tap sent nothing; the request goes only once both company and number are
        // set.
        assertFalse(AppDriver.sent("/admin/order/Order/sendGoodsByExpDo"))
        AppDriver.click("确认发货")
        assertTrue(toast("发货成功"))
        AppDriver.closeFinished()
        // The waiting list must refresh and drop the shipped order's 去发货.
        assertTrue(AppDriver.waitFor(30_000) { "去发货" !in AppDriver.texts() })
        AppDriver.click("已发货")
        assertTrue(shows("李四", "配送详情"))
        var row = AppDriver.find("李四")!!
        // Climbs from the consignee text to the first ancestor that also holds 配送详情, so the click
        // hits that order's button.
        while ("配送详情" !in AppDriver.texts(row)) row = row.parent as View
        AppDriver.click("配送详情", row)
        AppDriver.next()
        // The package shows the company, tracking number and count 2 chosen above.
        assertTrue(shows("包裹1 (门店现货)", "中通快递", "ZT20240302 查看配送信息", "东北大豆油 5L", "x2"))
        AppDriver.backTo(main)
        // After shipping, the waiting count drops from 2 to 1.
        assertTrue(AppDriver.waitFor { badge(main, "订单管理") == "1" })
    }

    @Test
    fun deliveryDetailShowsThePackagesAndTheirLogistics() {
        // a second package sent later is 包裹2, the first sent stays 包裹1
        val packs = AppDriver.backend!!.records("/admin/order/pack")
        // Copies the first pack with a new pack_id and different express fields, and appends it
        // after the original.
        packs += LinkedHashMap(packs.first()).apply { put("pack_id", 802); put("express_name", "圆通速递"); put("express_sn", "YT7700303") }
        openOrders("已发货")
        assertTrue(shows("王五", "配送详情"))
        AppDriver.click("配送详情")
        val detail = AppDriver.next()!!
        assertTrue(shows("配送信息", "包裹2 (门店现货)", "未确认收货"))
        // Climbs to the view that is a direct child of the RecyclerView, meaning the whole package
        // row. It returns that row's texts, so each package's fields are checked only within its
        // own row.
        val row = { title: String -> var v = AppDriver.find(title)!!; while (v.parent !is RecyclerView) v = v.parent as View; AppDriver.texts(v) }
        assertTrue(row("包裹2 (门店现货)").containsAll(listOf("圆通速递", "YT7700303 查看配送信息")))
        // The newer package sits at position 0, so the list scrolls to position 1 to lay out the
        // first package's row.
        detail.findViewById<RecyclerView>(R.id.rv_main)!!.scrollToPosition(1)
        assertTrue(shows("包裹1 (门店现货)") && row("包裹1 (门店现货)").containsAll(listOf("顺丰速运", "SF1000303 查看配送信息")))
        AppDriver.click("SF1000303 查看配送信息")
        AppDriver.next()
        // The logistics screen shows the number, the company and the trace lines for that package.
        assertTrue(shows("物流单号:SF1000303", "物流公司:顺丰速运", "【济南】 快件到达济南转运中心", "【枣庄】 快件已揽收"))
    }

    @Test
    fun quickAfterSalesRefundsTheCheckedGoodsOfTheOrder() {
        val main = AppDriver.personTab()
        // Two refunds are pending before the quick refund adds a third.
        assertTrue(AppDriver.waitFor { badge(main, "售后管理") == "2" })
        AppDriver.click("代客售后", main.findViewById(AppR.id.ll_wdyy))
        val list = AppDriver.next()!!
        assertTrue(shows("王五"))
        // Scoped to the list's window, so the click hits that screen's 快捷售后 and no other.
        AppDriver.click("快捷售后", list.window.decorView)
        val submit = AppDriver.next()!!
        // the list below shows the same goods: wait for this screen's own row
        assertTrue(AppDriver.waitFor { "五常大米 10kg" in AppDriver.texts(submit.window.decorView) })
        AppDriver.click("确认售后", submit.window.decorView)
        // Confirming with no goods checked is refused.
        assertTrue(toast("请先选择商品和数量"))
        // The row is fetched anew on each use, because the adapter can rebind its child views
        // after a tap.
        val row = { submit.findViewById<RecyclerView>(R.id.rv_main)!!.getChildAt(0) }
        row().findViewById<CheckBox>(R.id.cb_single)!!.performClick()
        row().findViewById<View>(R.id.iv_add)!!.performClick()
        row().findViewById<View>(R.id.iv_add)!!.performClick()
        // After the check and two taps on add, the row's count must read 2.
        assertTrue(AppDriver.waitFor { row().findViewById<TextView>(R.id.tv_goods_count)!!.text.toString() == "2" })
        AppDriver.click("确认售后", submit.window.decorView)
        // Accepts the confirmation dialog.
        AppDriver.click("确认")
        assertTrue(toast("操作成功"))
        // 售后管理 lists it with its order's number, delivery and the goods' value, and its detail the amount sent
        AppDriver.backTo(main)
        // The new refund raises the pending count from 2 to 3.
        assertTrue(AppDriver.waitFor { badge(main, "售后管理") == "3" })
        AppDriver.click("售后管理", main.findViewById(AppR.id.ll_wdyy))
        val refunds = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { "去处理" in AppDriver.texts(refunds.window.decorView) })
        var rv: View = AppDriver.find("去处理")!!
        // Climbs from the 去处理 button to the RecyclerView that holds the refund rows.
        while (rv !is RecyclerView) rv = rv.parent as View
        // Each poll scrolls to the last item, so a refund listed at the end is laid out and can be
        // found.
        assertTrue(AppDriver.waitFor { rv.scrollToPosition(rv.adapter!!.itemCount - 1); AppDriver.find("已支付：¥110.00") != null })
        var listed: View = AppDriver.find("已支付：¥110.00")!!
        // Stops at the row, the direct child of the RecyclerView, so the order number and delivery
        // are checked in this refund's own row.
        while (listed.parent !is RecyclerView) listed = listed.parent as View
        assertTrue(AppDriver.texts(listed).containsAll(listOf("订单编号：DD20240303", "配送方式：快递配送")))
        AppDriver.click("已支付：¥110.00")
        val detail = AppDriver.next()!!
        // Reads the refund amount only inside the info_view_tk_prise view of the detail.
        assertTrue(AppDriver.waitFor { "¥110.00" in AppDriver.texts(detail.findViewById<View>(R.id.info_view_tk_prise)!!) })
        // closed, so it does not answer a later run's refund events
        detail.finish()
        AppDriver.closeFinished()
    }

    @Test
    fun writeOffChecksTheCodeAndCompletesTheOrder() {
        // Two write-off codes: 135790 for order 304, which is picked up, and 246802 for order 303,
        // which is sent by express.
        AppDriver.backend!!.records("/admin/order/hxCode") += mutableMapOf<String, Any>("code" to "135790", "order_id" to 304)
        AppDriver.backend!!.records("/admin/order/hxCode") += mutableMapOf<String, Any>("code" to "246802", "order_id" to 303)
        val main = AppDriver.personTab()
        // Goes back to the person tab, waits for the tile, opens it, and returns the screen it
        // started.
        val tool = { name: String ->
            AppDriver.backTo(main)
            AppDriver.waitFor { AppDriver.find(name) != null }
            AppDriver.click(name, main.findViewById(AppR.id.ll_wdyy))
            AppDriver.next()!!
        }
        val input = tool("店铺核销")
        // a code too long to be any order's is reported as no order
        type(input, R.id.et_hx_code, "12345678901")
        AppDriver.click("确认核销")
        assertTrue(shows("核销码错误，未查到此订单"))
        AppDriver.click("是的")
        // A six-digit code that matches no record gets the same answer as the long one.
        type(input, R.id.et_hx_code, "111111")
        AppDriver.click("确认核销")
        assertTrue(shows("核销码错误，未查到此订单"))
        AppDriver.click("是的")
        // the code of an order sent by express, nothing left to pick up, answers as written off
        type(input, R.id.et_hx_code, "246802")
        AppDriver.click("确认核销")
        assertTrue(shows("核销码正确，该订单已经核销，所有商品已提货完成"))
        AppDriver.click("确定")
        type(input, R.id.et_hx_code, "135790")
        AppDriver.click("确认核销")
        // A code that matches a pickup order names its consignee and phone number.
        assertTrue(shows("核销码正确，请提货人赵六, 手机号13900000304提取您的商品"))
        // Checking the code sends nothing; the write-off request comes only at the last confirm.
        assertFalse(AppDriver.sent("/admin/order/Order/sendGoodsByCode"))
        AppDriver.click("是的")
        AppDriver.next()
        // The goods screen lists what is left to pick up: 1 kind, 1 piece, for in-store pickup.
        assertTrue(shows("高筋面粉 5kg", "待核销:1种商品共1件", "配送方式：到店自提"))
        AppDriver.click("确定")
        AppDriver.next()
        assertTrue(shows("高筋面粉 5kg", "x1"))
        AppDriver.click("确认核销")
        // The final confirm on the goods screen performs the write-off.
        assertTrue(toast("核销成功"))
        // the order is done and no longer offers 去核销; the same code is refused; 核销记录 lists the write-off
        tool("订单管理")
        AppDriver.click("已完成")
        assertTrue(shows("赵六"))
        assertFalse("去核销" in AppDriver.texts())
        val again = tool("店铺核销")
        type(again, R.id.et_hx_code, "135790")
        AppDriver.click("确认核销")
        // The same code is now answered as already written off.
        assertTrue(shows("核销码正确，该订单已经核销，所有商品已提货完成"))
        // Scoped to this screen's window, so the click hits its 核销记录 entry.
        AppDriver.click("核销记录", again.window.decorView)
        AppDriver.next()
        assertTrue(shows("包裹1 (门店现货)", "高筋面粉 5kg", "x1"))
    }

    @Test
    fun refundsAreListedByStateAndAgreeingMovesOne() {
        AppDriver.openTool("售后管理")
        assertTrue(shows("王五", "订单编号：DD20240303", "去处理"))
        assertFalse("张三" in AppDriver.texts())
        AppDriver.click("王五")
        AppDriver.next()
        // The detail shows the pending refund's state, reason and number.
        assertTrue(shows("买家已申请仅退款，待处理", "大米受潮", "TK20240501"))
        AppDriver.click("同意申请")
        assertTrue(shows("您确定同意申请吗？"))
        AppDriver.click("确认")
        assertTrue(shows("卖家已同意，待买家填写物流单号，待买家处理"))
        // Agreeing sets the backend record's refund_status to 1.
        assertEquals(1, (record("/admin/refund/Refund", "refund_id", 501)["refund_status"] as Number).toInt())
    }

    @Test
    fun rejectingARefundNeedsAReason() {
        AppDriver.openTool("售后管理")
        assertTrue(shows("王五"))
        AppDriver.click("王五")
        AppDriver.next()
        assertTrue(shows("买家已申请仅退款，待处理"))
        // Scoped to the bar that holds 同意申请, so the click hits the detail's own reject button.
        AppDriver.click("拒绝退款", AppDriver.find("同意申请")!!.parent as View)
        val reject = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { "五常大米 10kg" in AppDriver.texts(reject.window.decorView) })
        reject.findViewById<View>(R.id.tv_reject)!!.performClick()
        // Rejecting with no reason is refused with a toast.
        assertTrue(toast("请输入退款原因"))
        // The refused reject sent no refundReject request.
        assertFalse(AppDriver.sent("/admin/refund/Refund/refundReject"))
        type(reject, R.id.et_reason, "商品已开封使用")
        reject.findViewById<View>(R.id.tv_reject)!!.performClick()
        assertTrue(toast("已拒绝退款"))
        // The rejection stores refund_status 5.
        assertEquals(5, (record("/admin/refund/Refund", "refund_id", 501)["refund_status"] as Number).toInt())
    }

    @Test
    fun shopSettingsCheckTheCloseTimeAndStockAndSaveThem() {
        AppDriver.openTool("店铺管理")
        AppDriver.click("店铺设置")
        val settings = AppDriver.next()!!
        assertTrue(shows("下单后30分钟后", "库存低于5时"))
        AppDriver.click("下单后30分钟后")
        val close = AppDriver.next()!!
        typeValue(close, R.id.tet_close_order, "10")
        AppDriver.click("保存")
        // 10 lies outside 20–1440, so saving is refused and the screen stays open.
        assertTrue(toast("拍下未付款的时间必须在20-1440分钟之间"))
        assertFalse(close.isFinishing)
        typeValue(close, R.id.tet_close_order, "45")
        AppDriver.click("保存")
        // 45 is accepted, so the screen finishes and its value goes back to the settings screen.
        returnResult(close, settings)
        assertTrue(shows("下单后45分钟后"))
        AppDriver.click("库存低于5时")
        val stock = AppDriver.next()!!
        typeValue(stock, R.id.tet_close_order, "0")
        AppDriver.click("保存")
        // The stock threshold must be at least 1, so 0 is refused.
        assertTrue(toast("商品显示库存紧张的数量必须大于等于1"))
        typeValue(stock, R.id.tet_close_order, "8")
        AppDriver.click("保存")
        returnResult(stock, settings)
        assertTrue(shows("库存低于8时"))
        AppDriver.click("保存")
        assertTrue(toast("保存成功"))
        // single fails unless exactly one settings record exists after the save.
        val saved = AppDriver.backend!!.records("/admin/shop/setting").single()
        // Both settings are stored as strings.
        assertEquals("45", saved["pay_delay"])
        assertEquals("8", saved["enough_not_warning"])
        // opened again, the settings show what was saved
        settings.finish()
        AppDriver.closeFinished()
        // The condition is always false, so this call is there only for the time it lets pass.
        AppDriver.waitFor(600) { false }
        // The tool screen is still open underneath, so 店铺设置 is clicked there again.
        AppDriver.click("店铺设置")
        val again = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { AppDriver.texts(again.window.decorView).containsAll(listOf("下单后45分钟后", "库存低于8时")) })
    }

    @Test
    fun storeDeliveryTemplateIsEditedAndSaved() {
        val shop = AppDriver.openTool("店铺管理")
        AppDriver.click("运费模板")
        val screen = AppDriver.next()!!
        // ?. turns a missing view into "null", so the condition stays false until the loaded value
        // 5 shows.
        assertTrue(AppDriver.waitFor { screen.findViewById<View>(R.id.tet_psfw)?.findViewById<EditText>(R.id.et_value)?.text.toString() == "5" })
        typeValue(screen, R.id.tet_psfw, "8")
        AppDriver.click("保存")
        assertTrue(toast("保存成功"))
        // opened again, the template shows what was saved
        screen.finish()
        AppDriver.backTo(shop)
        AppDriver.waitFor(600) { false }
        AppDriver.click("运费模板")
        val again = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { again.findViewById<View>(R.id.tet_psfw)?.findViewById<EditText>(R.id.et_value)?.text.toString() == "8" })
    }

    @Test
    fun expressTemplateRangesAreAddedDeletedAndSaved() {
        val shop = AppDriver.openTool("店铺管理")
        AppDriver.click("运费模板")
        val screen = AppDriver.next()!!
        AppDriver.click("快递配送")
        assertTrue(shows("添加区间"))
        val rows = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_price)!!
        // The express page starts with one range.
        assertTrue(AppDriver.waitFor { rows.adapter?.itemCount == 1 })
        AppDriver.click("添加区间")
        assertTrue(AppDriver.waitFor { rows.adapter?.itemCount == 2 })
        AppDriver.click("添加区间")
        // A third range is refused while the second has no valid order amount set.
        assertTrue(toast("请先设置正确的订单金额"))
        AppDriver.click("删除区间")
        // Deleting the range brings the count back to 1.
        assertTrue(AppDriver.waitFor { rows.adapter?.itemCount == 1 })
        AppDriver.click("添加区间")
        assertTrue(AppDriver.waitFor { rows.adapter?.itemCount == 2 })
        // a range typed up to 350 lets the next start there
        rows.getChildAt(1).findViewById<View>(R.id.tet_order_amount)!!.findViewById<EditText>(R.id.et_value)!!.setText("350")
        AppDriver.click("添加区间")
        assertTrue(AppDriver.waitFor { rows.adapter?.itemCount == 3 })
        var page: View = screen.findViewById<View>(R.id.tv_add_price_set)!!
        // Climbs from the add button to the pager page, a direct child of a RecyclerView, so the
        // 保存 on that page is clicked.
        while (page.parent !is androidx.recyclerview.widget.RecyclerView) page = page.parent as View
        AppDriver.click("保存", page)
        assertTrue(toast("保存成功"))
        // opened again, the three ranges read back, the second up to 350
        screen.finish()
        AppDriver.backTo(shop)
        AppDriver.waitFor(600) { false }
        AppDriver.click("运费模板")
        val again = AppDriver.next()!!
        AppDriver.click("快递配送")
        assertTrue(shows("添加区间"))
        val read = again.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_price)!!
        assertTrue(AppDriver.waitFor { read.adapter?.itemCount == 3 })
        // The amount reads back with a decimal, "350.0" for the 350 typed.
        assertEquals("350.0", read.getChildAt(1).findViewById<View>(R.id.tet_order_amount)!!.findViewById<EditText>(R.id.et_value)!!.text.toString())
    }

    @Test
    fun commentsOfAnOrderListAndOpen() {
        // Keeps order 303's comments plus those that have no order_id.
        val comments = AppDriver.backend!!.records("/admin/order/Comment")
            .filter { it["order_id"] == null || it["order_id"].toString().removeSuffix(".0") == "303" }
        val first = comments.first()
        openOrders("已发货")
        assertTrue(shows("查看评价"))
        AppDriver.click("查看评价")
        AppDriver.next()
        // Every kept comment's goods name must show in the list.
        assertTrue(shows("评价详情", *comments.map { it["goods_name"].toString() }.toTypedArray()))
        AppDriver.click(first["goods_name"].toString())
        AppDriver.next()
        // The detail shows the user name and the content joined by a colon, both read from the
        // first comment's nested maps.
        val said = "${(first["user_info"] as Map<*, *>)["user_name"]}:${(first["comment_info"] as Map<*, *>)["content"]}"
        assertTrue(shows(said, (first["goods_info"] as Map<*, *>)["sku_name"].toString()))
    }

    @Test
    fun anOrdersCommentsAreItsGoodsAndAReplyShowsThemReplied() {
        openOrders("已发货")
        assertTrue(shows("查看评价"))
        AppDriver.click("查看评价")
        val list = AppDriver.next()!!
        assertTrue(shows("五常大米 10kg", "待回复"))
        // Goods of other orders' comments must not be listed.
        assertFalse("东北珍珠米 5kg" in AppDriver.texts() || "金龙鱼调和油 5L" in AppDriver.texts())
        AppDriver.click("五常大米 10kg")
        val detail = AppDriver.next()!!
        assertTrue(shows("待回复评价"))
        type(detail, R.id.et_reply_comment, "感谢您的好评")
        AppDriver.click("回复")
        assertTrue(toast("回复成功"))
        // After a successful reply the detail finishes itself.
        assertTrue(AppDriver.waitFor { detail.isFinishing })
        AppDriver.backTo(list)
        // The list must update the reply state, and this may take up to 30 s.
        assertTrue(AppDriver.waitFor(30_000) { "已回复" in AppDriver.texts() && "待回复" !in AppDriver.texts() })
        AppDriver.click("五常大米 10kg")
        val again = AppDriver.next()!!
        assertTrue(shows("已回复评价"))
        // The reopened detail shows the reply that was saved.
        assertEquals("感谢您的好评", again.findViewById<EditText>(R.id.et_reply_comment)!!.text.toString())
    }

    @Test
    fun loadingMoreOrdersShowsEachOrderOnce() {
        val order = record("/admin/order/Order", "order_id", 301)
        val orders = AppDriver.backend!!.records("/admin/order/Order")
        // Adds 26 copies of order 301 with order_id 7001–7026 and order_sn DD70001–DD700026. All
        // of them are distinct, so with the original there are 27 orders.
        for (i in 1..26) orders += LinkedHashMap(order).apply { put("order_id", 7000 + i); put("order_sn", "DD7000$i") }
        openOrders()
        var rv: View = AppDriver.find("张三")!!
        while (rv !is RecyclerView) rv = rv.parent as View
        val list = rv as RecyclerView
        // The first load brings at least 20 items.
        assertTrue(AppDriver.waitFor { list.adapter!!.itemCount >= 20 })
        // For 3 s it keeps scrolling to the last item, which lets further pages load. The
        // condition is always false, so the whole time is spent.
        AppDriver.waitFor(3_000) {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            false
        }
        val shown = (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data
            .map { (it as com.jaldabex.module.ddgl.bean.DdglOrderListItem).order_sn }
        // All 27 orders are in the adapter's data.
        assertEquals(27, shown.size)
        // Only 27 distinct order_sn values appear, so no order was added twice.
        assertEquals(27, shown.toSet().size)
    }
}
