/*
 * Drives the purchase area end to end through AppDriver against a stub backend, started fresh for
 * each test. Each test opens 采购管理 from the person tab, clicks through by visible text and view
 * ids, then checks both the texts on screen and the records the backend stored. Every lookup polls
 * with waitFor, because screens and lists load asynchronously. View searches go through the
 * windows top-most first, so an open dialog is found before the screen beneath it. main is kept
 * for the whole test, so that purchase() can return to it after a screen has finished.
 */
package com.jaldabex.module.cgkc

import android.app.Activity
import android.view.View
import android.view.ViewGroup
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
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.host.AppDriver
import java.time.LocalDate

/** Purchase orders and suppliers (采购管理 in the person tab's tool menu), run from the app's start. */
@RunWith(RobolectricTestRunner::class)
class CgkcPurchaseJobsTest {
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
     * The activity opened by the latest purchase(); tests press back on it and read its started
     * activities and results.
     */
    private lateinit var screen: Activity

    private lateinit var main: Activity

    /** Opens 采购管理 from the person tab (again, once its screen has closed) and waits for the purchase total. */
    private fun purchase(total: String = "2680.00") {
        // The first call opens the person tab; later calls return to the same activity instead of
        // opening a new one.
        if (::main.isInitialized) AppDriver.backTo(main) else main = AppDriver.personTab()
        AppDriver.waitFor { AppDriver.find("采购管理") != null }
        // The click is limited to the tool menu container, so a matching text elsewhere on screen
        // is not clicked.
        AppDriver.click("采购管理", main.findViewById(com.valvoza.shuzhigyl.R.id.ll_wdyy))
        // The activity started by the click; !! fails the test if none was started.
        screen = AppDriver.next()!!
        // The default 2680.00 is the stored purchase total; after a new order is created the
        // caller would expect a higher total.
        assertTrue(AppDriver.waitFor { total in AppDriver.texts() })
    }

    /**
     * Depth-first: each view is listed before its children, and children keep their layout order.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /** The shown view with [id], in the top-most window holding one. */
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

    /** Types [text] into the open input dialog and confirms it. */
    private fun enter(text: String) {
        // The dialog's field is located through view(), so a dialog window takes priority over the
        // screen.
        assertTrue(AppDriver.waitFor { view(R.id.et_sl_dialog_edit) != null })
        (view(R.id.et_sl_dialog_edit) as EditText).setText(text)
        tap(R.id.tv_sl_dialog_submit)
    }

    /** Scrolls the lists on screen (not the pages of a pager) to their last rows. */
    private fun scrollDown() = AppDriver.windows().flatMap { all(it) }.filterIsInstance<RecyclerView>()
        .filter { it.isShown && it.parent !is androidx.viewpager2.widget.ViewPager2 }
        .forEach { it.scrollToPosition(it.adapter!!.itemCount - 1) }

    /** Scrolls the shown lists to their ends until [texts] show (a list reloading after a save gets its rows late). */
    private fun seeBelow(vararg texts: String) =
        assertTrue("${texts.toList()} in ${AppDriver.texts()}", AppDriver.waitFor { scrollDown(); AppDriver.texts().containsAll(texts.toList()) })

    /** The 加载中... dialog of a save has gone. */
    private fun loadedAndGone() = AppDriver.waitFor { AppDriver.find("加载中...") == null }

    /**
     * Each form row is a compound view; the editable field is its inner et_desc.
     */
    private fun supplierField(id: Int): EditText = view(id)!!.findViewById<EditText>(R.id.et_desc)!!

    /**
     * On timeout, prints the latest toast and the screen texts before returning false to the
     * assertion.
     */
    private fun toastIs(text: String) = AppDriver.waitFor { ShadowToast.getTextOfLatestToast() == text }
        .also { if (!it) println("toast: ${ShadowToast.getTextOfLatestToast()} texts: ${AppDriver.texts()}") }

    private fun suppliers() = backend.records("/admin/purchase/ErpSupplier")

    @Test
    fun supplierListShowsTheStoredSuppliersAndASupplierIsDeletedFromItsPage() {
        purchase()
        AppDriver.click("供货商")
        see("华南粮油", "北方面业", "联系人：王五")
        AppDriver.click("华南粮油")
        assertTrue(AppDriver.waitFor { (view(R.id.tv_supplier_phone) as? TextView)?.text?.toString() == "13700000001" })
        see("广州市白云区粮油街1号", "大米供货")
        tap(R.id.ll_delete_supplier)
        see("确定要删除供货商吗？删除后不可撤回")
        AppDriver.click("确定")
        assertTrue(toastIs("删除成功"))
        // Of the two stored suppliers, only the one not deleted remains.
        assertEquals(listOf("北方面业"), suppliers().map { it["supplier_name"] })
    }

    @Test
    fun aNewSupplierIsPostedAndListed() {
        purchase()
        AppDriver.click("供货商")
        see("华南粮油")
        tap(R.id.ll_creat)
        see("新增供货商")
        supplierField(R.id.sev_supplier_name).setText("江南调味")
        supplierField(R.id.sev_contact_name).setText("钱七")
        supplierField(R.id.sev_contact_phone).setText("13700000003")
        supplierField(R.id.sev_supplier_address).setText("杭州市调味路3号")
        tap(R.id.ll_bottom)
        assertTrue(toastIs("新建成功"))
        assertTrue(loadedAndGone())
        // single() also proves the supplier was added exactly once.
        val added = suppliers().single { it["supplier_name"] == "江南调味" }
        assertEquals("钱七", added["contact_name"])
        assertEquals("13700000003", added["contact_mobile"])
        see("华南粮油")
        // The new supplier may be listed below the rows first shown, so the list is scrolled to
        // reach it.
        seeBelow("江南调味")
    }

    @Test
    fun aSupplierIsEditedFromItsPage() {
        purchase()
        AppDriver.click("供货商")
        AppDriver.waitFor { AppDriver.find("北方面业") != null }
        AppDriver.click("北方面业")
        assertTrue(AppDriver.waitFor { (view(R.id.tv_supplier_phone) as? TextView)?.text?.toString() == "13700000002" })
        tap(R.id.ll_edit_supplier)
        see("修改供货商")
        assertEquals("北方面业", supplierField(R.id.sev_supplier_name).text.toString())
        supplierField(R.id.sev_contact_name).setText("孙八")
        tap(R.id.ll_bottom)
        assertTrue(toastIs("修改成功"))
        assertTrue(loadedAndGone())
        val edited = suppliers().single { it["supplier_name"] == "北方面业" }
        assertEquals("孙八", edited["contact_name"])
        assertEquals("13700000002", edited["contact_mobile"])
    }

    @Test
    fun aSupplierFormFailingItsChecksShowsTheMessageAndSendsNothing() {
        purchase()
        AppDriver.click("供货商")
        tap(R.id.ll_creat)
        see("新增供货商")
        // An empty form fails the name check before any other.
        tap(R.id.ll_bottom)
        assertTrue(toastIs("请填写供货商名称"))
        supplierField(R.id.sev_supplier_name).setText("江南调味")
        supplierField(R.id.sev_contact_name).setText("钱七")
        // Seven digits fail the 11-digit phone check.
        supplierField(R.id.sev_contact_phone).setText("1370000")
        tap(R.id.ll_bottom)
        assertTrue(toastIs("手机号应为11位"))
        // A plain 500 ms wait that gives any stray request time to arrive before the backend is
        // checked.
        AppDriver.waitFor(500) { false }
        assertFalse(backend.requests().contains("/admin/purchase/ErpSupplier/add"))
        // Still the two stored suppliers.
        assertEquals(2, suppliers().size)
    }

    @Test
    fun purchaseAndRefundOrderListsShowTheStoredOrdersAndFilterByState() {
        purchase()
        AppDriver.click("采购单")
        see("采购单列表", "华南粮油【CG20261201001】", "共20件 总计¥1800.00")
        // Selecting this state filter shows the second order and hides the first.
        AppDriver.click("全部入库")
        assertTrue(AppDriver.waitFor {
            AppDriver.texts().contains("北方面业【CG20261202002】") && !AppDriver.texts().contains("华南粮油【CG20261201001】")
        })
        AppDriver.click("北方面业【CG20261202002】")
        see("采购单号：CG20261202002", "¥ 880.00", "五常大米 10kg", "110.00", "x 8")
        // The first back leaves the order detail and the second leaves the list, returning to the
        // purchase root.
        screen.onBackPressed()
        screen.onBackPressed()
        AppDriver.click("退货单")
        see("退货单列表", "华南粮油【TH20261203001】", "共2件 总计¥180.00")
    }

    private fun orders() = backend.records("/admin/purchase/ErpPurchaseOrder")

    /**
     * Opens the order with id 11, the first of the two stored orders.
     */
    private fun openOrder11() {
        purchase()
        AppDriver.click("采购单")
        see("华南粮油【CG20261201001】")
        AppDriver.click("华南粮油【CG20261201001】")
        see("采购单号：CG20261201001", "待入库", "待付款")
    }

    @Test
    fun purchaseOrdersAreSearchedBySupplier() {
        purchase()
        AppDriver.click("采购单")
        see("华南粮油【CG20261201001】")
        tap(R.id.iv_search)
        see("采购单查询")
        tap(R.id.piv_supplier)
        see("北方面业")
        AppDriver.click("北方面业")
        assertTrue(AppDriver.waitFor { AppDriver.find("采购单查询") != null && AppDriver.find("北方面业") != null })
        tap(R.id.sllt_search)
        assertTrue(AppDriver.waitFor {
            AppDriver.texts().contains("北方面业【CG20261202002】") && !AppDriver.texts().contains("华南粮油【CG20261201001】")
        })
    }

    @Test
    fun anOpenedPurchaseOrderIsDeleted() {
        openOrder11()
        see("年货备货", "¥ 1800.00")
        tap(R.id.llt_operation_more)
        tap(R.id.llt_delete)
        AppDriver.click("确定")
        assertTrue(toastIs("删除成功"))
        // Once order 11 is deleted, only order 12 is left.
        assertEquals(listOf("12"), orders().map { it["id"] })
    }

    @Test
    fun anOpenedPurchaseOrderIsUpdated() {
        openOrder11()
        tap(R.id.llt_operation_more)
        tap(R.id.llt_edit)
        see("采购单修改")
        tap(R.id.piv_money1)
        // 1750.5 comes back formatted with two decimals as "¥ 1750.50".
        enter("1750.5")
        tap(R.id.piv_time)
        AppDriver.pickDate(2026, 12, 20)
        (view(R.id.et_remark) as EditText).setText("月底前到货")
        tap(R.id.ll_confirm)
        assertTrue(toastIs("修改成功"))
        assertTrue(loadedAndGone())
        assertEquals("月底前到货", orders().single { it["id"] == "11" }["remarks"])
        see("采购单号：CG20261201001", "¥ 1750.50", "2026-12-20", "月底前到货")
    }

    @Test
    fun anOpenedPurchaseOrderIsPaidFromAnAccountPickedInTheFinanceAccounts() {
        openOrder11()
        tap(R.id.ll_purchase_order_pay)
        tap(R.id.piv_pay_zh)
        // The account picker is started for a result from the pay form.
        val accounts = AppDriver.next()!!
        see("示例商贸有限公司(中国银行)")
        AppDriver.click("示例商贸有限公司(中国银行)")
        assertTrue(accounts.isFinishing)
        // Robolectric does not pass results between activities on its own, so the picker's result
        // code and intent are handed to the screen that asked for them.
        val asked = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(asked.intent, shadowOf(accounts).resultCode, shadowOf(accounts).resultIntent)
        // Removes the finished picker from the driver's activities before the next lookups.
        AppDriver.closeFinished()
        // The chosen account appears with its number masked except for the last four digits.
        see("中国银行****1234")
        tap(R.id.piv_pay_money)
        enter("650")
        tap(R.id.ll_confirm)
        assertTrue(AppDriver.waitFor { backend.records("/admin/purchase/PaymentOrder").isNotEmpty() })
        val payment = backend.records("/admin/purchase/PaymentOrder").single()
        assertEquals("11", payment["purchase_order_id"])
        assertEquals("6222020000001234", payment["bank_num"])
        // A successful payment finishes the screen, so purchase() below opens it afresh and
        // reloads the order.
        assertTrue(AppDriver.waitFor { screen.isFinishing })
        // opened again, the order shows what was paid
        purchase()
        AppDriver.click("采购单")
        see("华南粮油【CG20261201001】")
        AppDriver.click("华南粮油【CG20261201001】")
        // 650 paid against the order's 1800.00 gives the partly-paid state.
        see("采购单号：CG20261201001", "¥ 650.00", "部分付款")
    }

    @Test
    fun purchaseAndRefundOrdersAreSearchedByDate() {
        purchase()
        AppDriver.click("采购单")
        see("华南粮油【CG20261201001】")
        tap(R.id.iv_search)
        see("采购单查询")
        tap(R.id.piv_start_time)
        AppDriver.pickDate(2026, 12, 2)
        tap(R.id.piv_end_time)
        AppDriver.pickDate(2026, 12, 5)
        tap(R.id.sllt_search)
        assertTrue(AppDriver.waitFor {
            AppDriver.texts().contains("北方面业【CG20261202002】") && !AppDriver.texts().contains("华南粮油【CG20261201001】")
        })
        screen.onBackPressed()
        AppDriver.click("退货单")
        see("华南粮油【TH20261203001】")
        tap(R.id.iv_search)
        see("退货单查询")
        tap(R.id.piv_start_time)
        AppDriver.pickDate(2026, 12, 4)
        tap(R.id.sllt_search)
        AppDriver.settle()
        // The start date falls after the refund order's day, so it drops from the list.
        assertTrue(AppDriver.waitFor { "华南粮油【TH20261203001】" !in AppDriver.texts() })
    }

    @Test
    fun payingNeedsAnAccountAndSendsNothingWithout() {
        openOrder11()
        tap(R.id.ll_purchase_order_pay)
        tap(R.id.ll_confirm)
        assertTrue(toastIs("付款账户不能为空"))
        // A plain 300 ms wait before checking that no payment was posted.
        AppDriver.waitFor(300) { false }
        assertFalse(backend.requests().contains("/admin/purchase/PaymentOrder/add"))
    }

    @Test
    fun aPurchaseOrderIsCreatedFromASupplierAndGoods() {
        purchase()
        AppDriver.click("采购开单")
        tap(R.id.clt_add_goods)
        // Adding goods before choosing a supplier is refused.
        assertTrue(toastIs("请选择供货商"))
        tap(R.id.piv_supplier)
        see("北方面业")
        AppDriver.click("北方面业")
        // Picking a supplier also fills in the warehouse.
        see("北方面业", "城东总仓")
        tap(R.id.clt_add_goods)
        see("添加商品", "五常大米 10kg")
        AppDriver.click("五常大米 10kg")
        tap(R.id.ll_add)
        // the goods list shows its row on a phone-sized screen
        see("五常大米 10kg", "规格 10kg/袋  库存 120(袋)")
        tap(R.id.tv_show_number)
        enter("3")
        tap(R.id.tv_show_price)
        enter("58.5")
        tap(R.id.ll_preferential)
        enter("5.5")
        // 3 × 58.5 = 175.5, less the 5.5 discount, gives 170.00.
        see("¥170.00 (优惠5.50)")
        tap(R.id.ll_create)
        tap(R.id.tv_submit)
        // Two orders are stored at the start, so a size of 3 means exactly one was created.
        assertTrue(AppDriver.waitFor { orders().size == 3 })
        val created = orders().last()
        // toString makes the check independent of whether the record holds a number or a string.
        assertEquals("2", created["supplier_id"].toString())
        assertEquals("1", created["warehouse_id"].toString())
        @Suppress("UNCHECKED_CAST")
        assertEquals("301", (created["goods"] as List<Map<String, Any?>>).single()["goods_sku_id"].toString())
        see("查看采购单")
        tap(R.id.ll_order_show)
        // The new order is dated today, so the expected text comes from LocalDate.now().
        see("采购单号：${created["order_sn"]}", "北方面业", "¥ 170.00", LocalDate.now().toString(), "规格 10kg/袋  库存 120(袋)", "x 3")
        tap(R.id.clt_back)
        see("采购单列表")
        seeBelow("北方面业【${created["order_sn"]}】", "共3件 总计¥170.00")
        screen.onBackPressed()
        // The root total grows from 2680.00 by the new 170.00 to 2850.00.
        see("2850.00")
    }

    @Test
    fun aPurchaseOrderIsWarehousedInPartAndItsGoodsLineShowsIt() {
        openOrder11()
        tap(R.id.ll_purchase_order_in)
        see("采购单入库", "五常大米 10kg", "规格 10kg/袋  库存 120(袋)", "20")
        // Three plus taps from 0 receive 3 of the 20 ordered.
        repeat(3) { tap(R.id.iv_plus) }
        tap(R.id.ll_confirm)
        see("采购单号：CG20261201001", "部分入库", "已入库 3")
        AppDriver.click("五常大米 10kg")
        see("商品详情", "采购价", "采购量", "已入库")
        val values = { AppDriver.windows().flatMap { all(it) }.filter { it.id == R.id.tv_stock_goods_detail_value && it.isShown }
            .map { (it as TextView).text.toString() } }
        // Purchase price 90.00, quantity ordered 20, quantity received 3.
        assertTrue("${values()}", AppDriver.waitFor { values() == listOf("¥ 90.00", "20", "3") })
        screen.onBackPressed()
        tap(R.id.ll_purchase_order_in)
        // Stock grows from 120 to 123, and 20 − 3 = 17 remain to receive.
        see("采购单入库", "规格 10kg/袋  库存 123(袋)", "17")
    }

    @Test
    fun aRefundOrderGoesOutOfStockInPart() {
        purchase()
        AppDriver.click("退货单")
        see("华南粮油【TH20261203001】")
        AppDriver.click("华南粮油【TH20261203001】")
        see("退货单号：TH20261203001", "待出库")
        tap(R.id.ll_purchase_order_in)
        see("退货单出库", "五常大米 10kg", "规格 10kg/袋  库存 120(袋)")
        // One unit goes out, so stock falls from 120 to 119.
        tap(R.id.iv_plus)
        tap(R.id.ll_confirm)
        see("退货单号：TH20261203001", "部分出库", "已出库 1")
        tap(R.id.ll_purchase_order_in)
        see("退货单出库", "规格 10kg/袋  库存 119(袋)")
    }
}
