/*
 * Drives the stock area from the person tab through AppDriver against a stub backend, started anew
 * for each test. Tests list, search and open in-stock, out-stock, shop-order and stock-check
 * records. They also create records through the goods picker and the number dialog, then check
 * what the backend stored. After a change, riceStockIs reopens the stock root, so the root total,
 * the rice's listed stock and its available stock are each reloaded and checked against the
 * arithmetic of the change.
 */
package com.jaldabex.module.cgkc

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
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

/** Stock (库存管理 in the person tab's tool menu), run from the app's start. */
@RunWith(RobolectricTestRunner::class)
class CgkcStockJobsTest {
    @Before
    fun setUp() {
        // The backend is started before any screen opens, so the app's first requests reach it.
        AppDriver.startBackend()
    }

    @After
    fun tearDown() {
        AppDriver.stopBackend()
        GlobalContext.stopKoin()
    }

    /**
     * Fails with a NullPointerException if startBackend left no backend.
     */
    private val backend get() = AppDriver.backend!!

    /**
     * The activity opened by the latest stock(); tests press back on it, and one test reads its
     * view model.
     */
    private lateinit var screen: Activity

    private lateinit var main: Activity

    /** Opens 库存管理 from the person tab (again, after closing its screen) and waits for the stock total. */
    private fun stock(total: String = "176") {
        // On later calls the current screen is finished first, and then the driver returns to the
        // kept person tab.
        if (::main.isInitialized) screen.finish().also { AppDriver.backTo(main) } else main = AppDriver.personTab()
        AppDriver.waitFor { AppDriver.find("库存管理") != null }
        AppDriver.click("库存管理", main.findViewById(com.valvoza.shuzhigyl.R.id.ll_wdyy))
        screen = AppDriver.next()!!
        // Waits for both the total and the 库存商品 entry, so the root has finished loading before
        // anything is clicked; 176 is the stored total.
        assertTrue(AppDriver.waitFor { total in AppDriver.texts() && "库存商品" in AppDriver.texts() })
    }

    /** Types [text] into the open input dialog and confirms it. */
    private fun enter(text: String) {
        assertTrue(AppDriver.waitFor { view(R.id.et_sl_dialog_edit) != null })
        (view(R.id.et_sl_dialog_edit) as EditText).setText(text)
        tap(R.id.tv_sl_dialog_submit)
    }

    /** The stock root's total is [total], the rice lists with stock [stock] and its detail shows 可用库存 [available]. */
    private fun riceStockIs(total: String, stock: Int, available: Int) {
        // Reopening the root forces every figure to be reloaded from the backend.
        stock(total)
        AppDriver.click("库存商品")
        see("五常大米 10kg", "规格 10kg/袋  库存 $stock(袋)")
        AppDriver.click("五常大米 10kg")
        see("商品详情", "可用库存", "$available")
    }

    /**
     * Windows are searched top-most first, so a dialog's view wins over the screen beneath it.
     */
    private fun view(id: Int): View? =
        AppDriver.windows().reversed().firstNotNullOfOrNull { w -> all(w).firstOrNull { it.id == id && it.isShown } }

    private fun tap(id: Int) {
        // The view is looked up again after the wait, because it may be recreated between polls.
        assertTrue("view $id shown", AppDriver.waitFor { view(id) != null })
        view(id)!!.performClick()
    }

    private fun see(vararg texts: String) {
        // containsAll ignores order and any extra texts on screen.
        val shown = AppDriver.waitFor { AppDriver.texts().containsAll(texts.toList()) }
        assertTrue("${texts.toList()} in ${AppDriver.texts()}", shown)
    }

    /** The category rows shown are [rows] ("name figure"). */
    private fun rowsAre(vararg rows: String) {
        // Pairs each category name with the count shown in the same row; a row without a count
        // shows as "null". The list comparison also checks the order of the rows.
        fun shown() = AppDriver.windows().flatMap { all(it) }.filter { it.id == R.id.tv_goods_type && it.isShown }
            .map { "${(it as TextView).text} ${(it.parent as View).findViewById<TextView>(R.id.tv_stock_count)?.text}" }
        assertTrue("${shown()}", AppDriver.waitFor { shown() == rows.toList() })
    }

    /**
     * Each form row is a compound view; the editable field is its inner et_desc.
     */
    private fun field(id: Int): EditText = view(id)!!.findViewById<EditText>(R.id.et_desc)!!

    /**
     * On timeout, prints the latest toast and the screen texts before returning false to the
     * assertion.
     */
    private fun toastIs(text: String) = AppDriver.waitFor { ShadowToast.getTextOfLatestToast() == text }
        .also { if (!it) println("toast: ${ShadowToast.getTextOfLatestToast()} texts: ${AppDriver.texts()}") }

    /**
     * Depth-first: each view is listed before its children, and children keep their layout order.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /** The list's floating add button (an image with no id). */
    private fun tapFloatingAdd() {
        fun add() = AppDriver.windows().reversed().flatMap { all(it) }.firstOrNull {
            // The button has no id, so it is recognised by the resource its drawable was created
            // from, which the shadow records.
            it is ImageView && it.isShown && it.drawable != null && shadowOf(it.drawable).createdFromResId == R.drawable.cgkc_floating_add
        }
        assertTrue("floating add shown", AppDriver.waitFor { add() != null })
        add()!!.performClick()
    }

    /** Adds the rice from the goods picker to the create form. */
    private fun pickRice(title: String) {
        see(title)
        tap(R.id.clt_add_goods)
        see("添加商品", "五常大米 10kg")
        AppDriver.click("五常大米 10kg")
        tap(R.id.ll_add)
        see(title, "五常大米 10kg")
    }

    @Suppress("UNCHECKED_CAST")
    private fun goodsOf(record: Map<String, Any?>) = (record["goods"] as List<Map<String, Any?>>).single()

    @Test
    fun anInStockOrderIsCreatedFromPickedGoodsAndListed() {
        stock()
        AppDriver.click("入库单")
        // Rows are matched by their bracketed suffix only, because the label in front of it
        // varies.
        assertTrue(AppDriver.waitFor { AppDriver.texts().any { it.endsWith("【RK20261205001】") } })
        tapFloatingAdd()
        pickRice("新建入库单")
        tap(R.id.tv_show_number)
        enter("15")
        tap(R.id.ll_create)
        see("入库数量")
        tap(R.id.tv_submit)
        assertTrue(toastIs("入库成功"))
        val created = backend.records("/admin/purchase/InWarehouse").last()
        assertEquals("1", created["warehouse_id"].toString())
        assertEquals("301", goodsOf(created)["goods_sku_id"].toString())
        // The number typed in the dialog is stored as the line's number.
        assertEquals("15", goodsOf(created)["number"].toString())
        screen.onBackPressed()
        // One goods line with a quantity of 15.
        see("手工入库【${created["id"]}】", "共1件 总计15")
        AppDriver.click("手工入库【${created["id"]}】")
        see("入库单号：${created["id"]}", "五常大米 10kg", "规格 10kg/袋", "x 15")
        // 15 in: total 176 + 15 = 191, rice stock 120 + 15 = 135, available 100 + 15 = 115.
        riceStockIs("191", 135, 115)
    }

    @Test
    fun anOutStockOrderIsCreatedAndOpened() {
        stock()
        AppDriver.click("出库单")
        assertTrue(AppDriver.waitFor { AppDriver.texts().any { it.endsWith("【CK20261206001】") } })
        tapFloatingAdd()
        // In this form, the title waited for is the add-goods label.
        pickRice("+ 添加商品")
        tap(R.id.tv_show_number)
        enter("7")
        tap(R.id.ll_create)
        see("出库数量")
        tap(R.id.tv_submit)
        assertTrue(toastIs("出库成功！"))
        val created = backend.records("/admin/purchase/OutWarehouse").last()
        assertEquals("301", goodsOf(created)["goods_sku_id"].toString())
        see("出库单号：${created["id"]}", "五常大米 10kg", "规格 10kg/袋", "x 7")
        // 7 out: total 176 − 7 = 169, rice stock 120 − 7 = 113, available 100 − 7 = 93.
        riceStockIs("169", 113, 93)
        // the rice's categories follow: 粮油 and its 大米 hold its stock
        screen.onBackPressed()
        screen.onBackPressed()
        AppDriver.click("仓库")
        see("城东总仓", "169")
        // 113 + 56 = 169, the warehouse total shown above.
        rowsAre("粮油 113", "调味品 56")
        AppDriver.click("粮油")
        rowsAre("大米 113", "食用油 0")
    }

    @Test
    fun aStockCheckIsCreatedAndListed() {
        stock()
        AppDriver.click("库存盘点")
        see("城东总仓【PD20261207001】")
        tapFloatingAdd()
        tap(R.id.clt_add_goods)
        see("添加商品", "五常大米 10kg")
        AppDriver.click("五常大米 10kg")
        tap(R.id.ll_add)
        see("五常大米 10kg")
        tap(R.id.tv_show_number)
        enter("115")
        // Counting 115 against a stock of 120 gives a loss of 5.
        see("盘亏", "-5")
        tap(R.id.ll_create)
        tap(R.id.tv_submit)
        assertTrue(toastIs("盘点单创建成功"))
        val created = backend.records("/admin/purchase/ErpCheck").last()
        assertEquals("301", goodsOf(created)["goods_sku_id"].toString())
        screen.onBackPressed()
        see("城东总仓【${created["id"]}】", "盘盈 +0 盘亏 -5")
        AppDriver.click("城东总仓【${created["id"]}】")
        see("盘点单号：${created["id"]}", "规格 10kg/袋  库存 120(袋)", "盘亏", "-5")
        AppDriver.click("五常大米 10kg")
        see("商品详情", "盘点量", "115 (盘亏-5 )", "¥ 60.00")
        // After the check, stock is set to the counted 115, the total drops by 5 to 171, and
        // available drops to 95.
        riceStockIs("171", 115, 95)
    }

    @Test
    fun stockGoodsAreListedByCategoryFilteredByStockAndOpened() {
        stock()
        AppDriver.click("库存商品")
        see("粮油", "调味品", "五常大米 10kg", "花生油 5L")
        tap(R.id.tv_filter)
        see("有无库存", "有库存", "无库存")
        AppDriver.click("有库存")
        AppDriver.click("确定")
        // The 有库存 filter keeps the rice and hides the oil, whose category shows 0.
        assertTrue(AppDriver.waitFor { "五常大米 10kg" in AppDriver.texts() && "花生油 5L" !in AppDriver.texts() })
        AppDriver.click("五常大米 10kg")
        see("商品详情", "10kg/袋")
        assertTrue(backend.requests().contains("/admin/purchase/ErpWarehouse/getgoods"))
    }

    @Test
    fun theWarehouseShowsItsCategoriesAndIsEdited() {
        stock()
        AppDriver.click("仓库")
        see("城东总仓", "176")
        // 120 + 56 = 176, the warehouse total.
        rowsAre("粮油 120", "调味品 56")
        AppDriver.click("粮油")
        rowsAre("大米 120", "食用油 0")
        screen.onBackPressed()
        see("城东总仓")
        tap(R.id.llt_warehouse_name)
        see("编辑仓库")
        assertEquals("城东总仓", field(R.id.sev_warehouse_name).text.toString())
        field(R.id.sev_warehouse_name).setText("北郊干货仓")
        field(R.id.sev_warehouse_management).setText("周八")
        field(R.id.sev_contact_mobile).setText("13911112222")
        tap(R.id.ll_bottom)
        // The warehouse store holds exactly one record, which must carry the new name.
        assertTrue(AppDriver.waitFor { backend.records("/admin/purchase/ErpWarehouse").single()["warehouse_name"] == "北郊干货仓" })
        see("北郊干货仓")
        assertTrue(AppDriver.waitFor { AppDriver.find("加载中...") == null })
        // the save's reload of the visit's warehouse has come back
        val visit = (screen as com.jaldabex.module.cgkc.purchase.PurchaseStockRootActivity).mViewModel
        assertTrue(AppDriver.waitFor { visit.warehouseInfo.value?.warehouse_name == "北郊干货仓" })
        // in the same visit, the edit form and a new in-stock order hold what was saved
        tap(R.id.llt_warehouse_name)
        see("编辑仓库")
        assertEquals("北郊干货仓", field(R.id.sev_warehouse_name).text.toString())
        assertEquals("周八", field(R.id.sev_warehouse_management).text.toString())
        assertEquals("13911112222", field(R.id.sev_contact_mobile).text.toString())
        screen.onBackPressed()
        screen.onBackPressed()
        AppDriver.click("入库单")
        tapFloatingAdd()
        see("新建入库单", "北郊干货仓")
    }

    @Test
    fun aWarehouseFormWithABadPhoneShowsTheMessageAndSendsNothing() {
        stock()
        AppDriver.click("仓库")
        see("城东总仓")
        tap(R.id.llt_warehouse_name)
        see("编辑仓库")
        // A 5-digit phone is rejected first; the empty-name check shows only once the phone
        // passes.
        field(R.id.sev_contact_mobile).setText("12345")
        tap(R.id.ll_bottom)
        assertTrue(toastIs("请输入11位有效手机号"))
        field(R.id.sev_contact_mobile).setText("13900000001")
        field(R.id.sev_warehouse_name).setText("")
        tap(R.id.ll_bottom)
        assertTrue(toastIs("请填写仓库名称"))
        assertFalse(backend.requests().contains("/admin/purchase/ErpWarehouse/update"))
    }

    @Test
    fun inStockOrdersAreSearchedByTheirNumber() {
        stock()
        AppDriver.click("入库单")
        val listed = { AppDriver.texts().any { it.endsWith("【RK20261205001】") } }
        assertTrue(AppDriver.waitFor { listed() })
        fun search(number: String) {
            tap(R.id.iv_search)
            see("入库单查询")
            (view(R.id.et_order) as EditText).setText(number)
            tap(R.id.sllt_search)
        }
        search("RK20261299999")
        // An unknown number empties the list, and the real number brings the row back.
        assertTrue(AppDriver.waitFor { !listed() })
        search("RK20261205001")
        assertTrue(AppDriver.waitFor { listed() })
    }

    @Test
    fun inAndOutStockOrdersAndStockChecksAreListedAndOpened() {
        stock()
        AppDriver.click("入库单")
        see("入库单")
        assertTrue(AppDriver.waitFor { AppDriver.texts().any { it.endsWith("【RK20261205001】") } })
        AppDriver.click(AppDriver.texts().first { it.endsWith("【RK20261205001】") })
        // each seed record shows its goods lines, agreeing with its row, and RK20261205001 its day in 2026
        see("入库单号：RK20261205001", "生抽酱油 500ml", "规格 500ml/瓶", "x 20")
        // The date text on the in-stock record begins with the record's day.
        assertTrue(AppDriver.texts().any { it.startsWith("2026-12-05") })
        screen.onBackPressed()
        screen.onBackPressed()
        AppDriver.click("出库单")
        assertTrue(AppDriver.waitFor { AppDriver.texts().any { it.endsWith("【CK20261206001】") } })
        AppDriver.click(AppDriver.texts().first { it.endsWith("【CK20261206001】") })
        see("出库单号：CK20261206001", "五常大米 10kg", "规格 10kg/袋", "x 5")
        screen.onBackPressed()
        screen.onBackPressed()
        AppDriver.click("订单入库")
        // 3 units at 89.00 each give 267.00.
        see("订单编号【DD20261208001】", "共3件 总计：267.00")
        AppDriver.click("订单编号【DD20261208001】")
        see("购买单号：DD20261208001", "五常大米 10kg", "x3")
        screen.onBackPressed()
        screen.onBackPressed()
        AppDriver.click("库存盘点")
        see("城东总仓【PD20261207001】", "盘盈 +2 盘亏 -1")
        AppDriver.click("城东总仓【PD20261207001】")
        see("盘点单号：PD20261207001", "规格 10kg/袋  库存 121(袋)", "-1", "规格 500ml/瓶  库存 54(瓶)", "+2")
    }

    @Test
    fun outStockOrdersAndShopOrdersAreSearchedByDate() {
        stock()
        AppDriver.click("出库单")
        val listed = { AppDriver.texts().any { it.endsWith("【CK20261206001】") } }
        assertTrue(AppDriver.waitFor { listed() })
        tap(R.id.iv_search)
        tap(R.id.piv_start_time)
        AppDriver.pickDate(2026, 12, 7)
        tap(R.id.sllt_search)
        AppDriver.settle()
        // A start date after the out-stock order's day hides it; below, an end date before the
        // shop order's day hides that order.
        assertTrue(AppDriver.waitFor { !listed() })
        screen.onBackPressed()
        AppDriver.click("订单入库")
        see("订单编号【DD20261208001】")
        tap(R.id.iv_search)
        tap(R.id.piv_end_time)
        AppDriver.pickDate(2026, 12, 7)
        tap(R.id.sllt_search)
        AppDriver.settle()
        assertTrue(AppDriver.waitFor { "订单编号【DD20261208001】" !in AppDriver.texts() })
    }

    @Test
    fun aShopOrderIsWarehousedInPartAndItsGoodsLineAndStockFollow() {
        stock()
        AppDriver.click("订单入库")
        see("订单编号【DD20261208001】")
        AppDriver.click("订单编号【DD20261208001】")
        see("购买单号：DD20261208001", "待入库", "已入库 0")
        // Tapping the status opens the shop order's warehousing form.
        tap(R.id.tv_status)
        see("订单入库", "五常大米 10kg", "规格 10kg/袋", "待入库：")
        // Two plus taps receive 2 of the 3 bought.
        repeat(2) { tap(R.id.iv_plus) }
        tap(R.id.ll_confirm)
        see("购买单号：DD20261208001", "部分入库", "已入库 2")
        AppDriver.click("五常大米 10kg")
        see("商品详情", "10kg/袋", "购买量", "已入库")
        val values = { AppDriver.windows().flatMap { all(it) }.filter { it.id == R.id.tv_stock_goods_detail_value && it.isShown }
            .map { (it as TextView).text.toString() } }
        // Price 89.00, quantity bought 3, quantity received 2.
        assertTrue("${values()}", AppDriver.waitFor { values() == listOf("¥ 89.00", "3", "2") })
        screen.onBackPressed()
        tap(R.id.tv_status)
        // 3 − 2 = 1 is left to receive.
        assertTrue(AppDriver.waitFor { (view(R.id.tv_wait_number) as? TextView)?.text?.toString() == "1" })
        // 2 in: total 176 + 2 = 178, rice stock 120 + 2 = 122, available 100 + 2 = 102.
        riceStockIs("178", 122, 102)
    }
}
