/*
 * Creates and edits the seller's promotions (group buys, buy-and-gift, timed discounts and order
 * discounts) by tapping through their forms and the pickers those forms start. It then checks the
 * record the backend stored and how the list shows and reopens it. Pickers are answered through
 * pick, which hands their result back to the form. pause and submit move the main looper on, so
 * taps are not dropped and the form gets checked. Each test gets a fresh backend, and Koin is
 * stopped after it.
 */
package com.jaldabex.module.dealer

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.jaldabex.library.base.view.DealerEditText
import com.jaldabex.library.base.view.DealerSelectText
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
import org.robolectric.shadows.ShadowLooper
import stub.host.AppDriver
import java.util.concurrent.TimeUnit.MILLISECONDS

/** Creating the seller's promotions from the person tab's tool menu, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DealerPromoCreateTest {
    @Before
    fun setUp() {
        AppDriver.startBackend()
    }

    @After
    fun tearDown() {
        AppDriver.stopBackend()
        GlobalContext.stopKoin()
    }

    /** Rows drop taps within 500 ms of the last: let that time pass. */
    private fun pause() = ShadowLooper.idleMainLooper(500, MILLISECONDS)

    /** The submit row checks the form 50 ms after the tap: let that time pass. */
    private fun submit(screen: Activity) {
        AppDriver.click("提交", screen.window.decorView)
        // 100 ms covers the 50 ms delay with time to spare.
        ShadowLooper.idleMainLooper(100, MILLISECONDS)
    }

    /**
     * Checks only this screen's texts, so the same text on another open screen doesn't count.
     */
    private fun shows(screen: Activity, text: String) = AppDriver.waitFor { text in AppDriver.texts(screen.window.decorView) }

    private fun edit(screen: Activity, id: Int, text: String) {
        // Sets the text through the DealerEditText's own dealerText property.
        screen.findViewById<DealerEditText>(id)!!.dealerText = text
    }

    /**
     * The text a select row shows, such as a chosen date, read back so the stored record can be
     * compared with it; fails if it is null.
     */
    private fun shown(screen: Activity, id: Int) = screen.findViewById<DealerSelectText>(id)!!.dealerText!!

    /** Taps [row] on [caller], lets the screen it starts run [fill], then hands that screen's result back. */
    private fun pick(caller: Activity, row: String, fill: (Activity) -> Unit) {
        // Lets any earlier tap's 500 ms window pass, or this tap would be dropped.
        pause()
        AppDriver.click(row, caller.window.decorView)
        val picker = AppDriver.next()!!
        fill(picker)
        assertTrue(row, AppDriver.waitFor { picker.isFinishing })
        // Delivers the picker's result code and data to caller, with the picker's intent as the
        // request.
        shadowOf(caller).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        AppDriver.closeFinished()
    }

    /** The row of [list] showing [name], once the screens above it have closed. */
    private fun row(list: Activity, name: String): View? {
        // Closes finished screens first, so the search runs on the list once a form above it has
        // closed.
        AppDriver.closeFinished()
        // Depth-first search for a TextView whose whole text equals name.
        fun find(view: View): View? = if (view is android.widget.TextView && view.text.toString() == name) view
            else (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        var row: View = find(list.window.decorView) ?: return null
        // Climbs to the RecyclerView's direct child, which is the whole row.
        while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
        return row
    }

    /** Taps [item] in the bottom list once it is laid out. */
    private fun choose(item: String) {
        // The bottom list is laid out after the tap, so this waits until item can be found.
        assertTrue(item, AppDriver.waitFor { AppDriver.find(item) != null })
        AppDriver.click(item)
    }

    /** In a multi-select goods screen ticks the row of [goods], then confirms on the screen listing what was ticked. */
    private fun tick(picker: Activity, goods: String) {
        assertTrue(goods, shows(picker, goods))
        var row: View = AppDriver.find(goods)!!
        while ((row.parent as View) !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
        // cb_single is the row's tick box.
        row.findViewById<View>(R.id.cb_single)!!.performClick()
        // 查看已选 opens a screen listing the ticked goods, and 确定 there confirms them; pick then
        // waits for the picker to finish.
        AppDriver.click("查看已选", picker.window.decorView)
        val chosen = AppDriver.next()!!
        AppDriver.click("确定", chosen.window.decorView)
    }

    /** Fills field [id] of the [index]-th tier (0 = first) with [text]. */
    private fun tier(screen: Activity, index: Int, id: Int, text: String) {
        // fl_add holds one child per tier, with index 0 the first; 添加阶梯 adds the next one.
        screen.findViewById<android.view.ViewGroup>(R.id.fl_add)!!.getChildAt(index).findViewById<DealerEditText>(id)!!.dealerText = text
    }

    /** Opens the date panel of [row] and confirms the time it offers. */
    private fun date(screen: Activity, row: String) {
        pause()
        AppDriver.click(row, screen.window.decorView)
        // 确定 accepts the time the panel offers.
        AppDriver.click("确定", screen.window.decorView)
    }

    /** Whether [name]'s row on [list] opens it showing [texts]; closes it again. */
    private fun opens(list: Activity, name: String, texts: List<String>): Boolean {
        row(list, name)!!.performClick()
        val opened = AppDriver.next()!!
        // The opened screen is closed whatever the outcome, and its texts are printed when they
        // don't match.
        return AppDriver.waitFor { AppDriver.texts(opened.window.decorView).containsAll(texts) }.also {
            if (!it) System.err.println("NOT SHOWN $texts in ${AppDriver.texts(opened.window.decorView)}")
            opened.finish()
            AppDriver.closeFinished()
        }
    }

    @Test
    fun groupBuyCreatedWithGoodsPriceSizeAndLimitIsListedByNameAndOpens() {
        val list = AppDriver.openTool("多人拼团")
        AppDriver.click("新增")
        val form = AppDriver.next()!!
        pick(form, "选择商品") { picker ->
            assertTrue(shows(picker, "库存 80　销量 35"))
            AppDriver.click("库存 80　销量 35", picker.window.decorView)
        }
        edit(form, R.id.dv_pt_price, "39.9")
        // A pause comes before every row tap that could follow another within 500 ms.
        pause()
        AppDriver.click("配送方式", form.window.decorView)
        choose("快递配送")
        pause()
        AppDriver.click("运费", form.window.decorView)
        choose("包邮")
        pick(form, "成团条件") { terms ->
            edit(terms, R.id.dv_ct_p_num, "4")
            AppDriver.click("确定", terms.window.decorView)
        }
        pick(form, "限购") { limit ->
            assertTrue(shows(limit, "限购"))
            AppDriver.click("限购", limit.window.decorView)
            limit.findViewById<EditText>(R.id.et_min)!!.setText("1")
            limit.findViewById<EditText>(R.id.et_max)!!.setText("3")
            AppDriver.click("确定", limit.window.decorView)
        }
        // The form sums up the terms: a group of 4, and a limit of 1 to 3 per person.
        assertTrue(shows(form, "满4人成团"))
        assertTrue(shows(form, "每人限购1至3件"))
        date(form, "开始时间")
        date(form, "结束时间")
        // The dates as the form shows them, to match them against the stored record and the list's
        // span.
        val start = shown(form, R.id.dv_mz_start_time)
        val end = shown(form, R.id.dv_mz_end_time)
        submit(form)
        // The record is found by the price that was typed.
        val stored = { AppDriver.backend!!.records("/admin/regiment/Regiment").firstOrNull { it["regiment_price"] == "39.9" } }
        assertTrue(AppDriver.waitFor { stored() != null })
        val record = stored()!!
        // The picked goods 502 and its SKU 5021, 快递配送 stored as exp_shipping, a group size of 4, a
        // purchase limit of 1 to 3, and the dates shown on the form.
        assertEquals(
            listOf("502", "5021", "exp_shipping", "1", "1", "4", "1", "1", "3", start, end),
            listOf("goods_id", "goods_sku_id", "delivery", "shipping_fee_type", "regiment_type", "regiment_num",
                "purchase_limit", "purchase_limit_min", "purchase_limit_max", "start_time", "end_time").map { record[it] }
        )
        // the list reloads once the form has closed
        assertTrue(shows(list, "金龙鱼调和油 5L 4人团"))
        // The row shows the date span joined by 至, and the group size 4.
        assertTrue("${start}至${end}" in AppDriver.texts(list.window.decorView))
        assertTrue("4" in AppDriver.texts(list.window.decorView))
        AppDriver.click("金龙鱼调和油 5L 4人团", list.window.decorView)
        val opened = AppDriver.next()!!
        assertTrue(shows(opened, "库存 80　销量 35"))
    }

    @Test
    fun seededGroupBuyEditsWithItsGoodsAndTermsAndAnUntouchedSaveKeepsItsPrice() {
        val list = AppDriver.openTool("多人拼团")
        // Copies the record into a new HashMap, so before keeps its values even if the stored map
        // is changed in place.
        val record = { HashMap(AppDriver.backend!!.records("/admin/regiment/Regiment").first { it["regiment_id"] == "601" }) }
        val before = record()
        assertTrue(shows(list, "东北珍珠米 5kg 3人团"))
        // Looks for 编辑 only inside the pager that holds the lists.
        AppDriver.click("编辑", list.findViewById<View>(R.id.vp_main))
        val form = AppDriver.next()!!
        assertTrue(shows(form, "满3人成团"))
        assertTrue(AppDriver.texts(form.window.decorView).containsAll(
            listOf("东北珍珠米 5kg", "¥39.90", "库存 120　销量 18", "每人限购1至5件", "2030-01-01 00:00:00")))
        // the price is the bare number with its unit beside it
        assertEquals(listOf("拼团价", "元", "35.5"), AppDriver.texts(form.findViewById<View>(R.id.dv_pt_price)!!))
        submit(form)
        assertTrue(AppDriver.waitFor { form.isFinishing })
        // Saving without changes leaves every field of record 601 as it was, the price included.
        assertEquals(before, record())
        assertTrue(opens(list, "东北珍珠米 5kg 3人团", listOf("35.5元")))
    }

    @Test
    fun groupBuyTermsOpenedFromRepublishShowWhatTheStandInHolds() {
        val list = AppDriver.openTool("多人拼团")
        // 已失效 lists the expired group buys; 重新发布 reopens one of them in the form.
        AppDriver.click("已失效")
        assertTrue(shows(list, "香油5件团"))
        AppDriver.click("重新发布", list.findViewById<View>(R.id.vp_main))
        val form = AppDriver.next()!!
        assertTrue(shows(form, "满5件成团"))
        pause()
        AppDriver.click("成团条件", form.window.decorView)
        val terms = AppDriver.next()!!
        // group size 5 by items, at least 2 joining and 1 simulated
        assertTrue(shows(terms, "5"))
        assertTrue(AppDriver.texts(terms.window.decorView).containsAll(listOf("件", "2", "1")))
    }

    @Test
    fun theGroupBuyGoodsPickerSortsBySalesAndPutsTheGoodsOfARunningPromotionFirst() {
        // the seeded discount on 金龙鱼调和油 has begun
        AppDriver.backend!!.records("/admin/marketing/Discount").single()["start_time"] = (System.currentTimeMillis() - 3_600_000).toString()
        AppDriver.openTool("多人拼团")
        AppDriver.click("新增")
        val form = AppDriver.next()!!
        pause()
        AppDriver.click("选择商品", form.window.decorView)
        val picker = AppDriver.next()!!
        // Each goods is told apart by its stock-and-sales line: rice 120/18, oil 80/35.
        val (rice, oil) = listOf("库存 120　销量 18", "库存 80　销量 35")
        val shown = { AppDriver.texts(picker.window.decorView).filter { it == rice || it == oil } }
        // 综合 puts the rice first. 销售 puts the higher sales first, so the oil (35) comes before the
        // rice (18). 促销 puts first the oil, which is under the running discount. 综合 is tapped
        // again in between to check that the order changes back.
        for ((tab, order) in listOf("综合" to listOf(rice, oil), "销售" to listOf(oil, rice), "综合" to listOf(rice, oil), "促销" to listOf(oil, rice))) {
            AppDriver.click(tab, picker.window.decorView)
            assertTrue(tab, AppDriver.waitFor { shown() == order })
        }
    }

    @Test
    fun buyGiftCreatedWithGoodsAndAGiftIsStoredAndListed() {
        val list = AppDriver.openTool("买赠优惠")
        AppDriver.click("新增")
        val form = AppDriver.next()!!
        pick(form, "选择商品") { picker ->
            assertTrue(shows(picker, "规格 桶装/桶　库存: 80"))
            AppDriver.click("规格 桶装/桶　库存: 80", picker.window.decorView)
        }
        edit(form, R.id.dv_act_name, "买油送大米")
        date(form, "开始时间")
        date(form, "结束时间")
        pause()
        AppDriver.click("优惠方式", form.window.decorView)
        choose("阶梯满赠")
        // Gifts start at 3 items.
        edit(form, R.id.dv_mz_limit, "3")
        pick(form, "赠送商品") { picker -> tick(picker, "东北珍珠米 5kg") }
        assertTrue(shows(form, "东北珍珠米 5kg"))
        submit(form)
        AppDriver.click("确定")
        val stored = { AppDriver.backend!!.records("/admin/marketing/Gift").firstOrNull { it["act_name"] == "买油送大米" } }
        assertTrue(AppDriver.waitFor { stored() != null })
        // The oil 502, its SKU 5021, and type_id 1.
        assertEquals(listOf("502", "5021", "1"), listOf("goods_id", "goods_sku_id", "type_id").map { stored()!![it] })
        // The gift is the rice's SKU 5011, held inside act_info.
        assertTrue(stored()!!["act_info"].toString(), stored()!!["act_info"].toString().contains("gift_goods_sku_id=5011"))
        assertTrue(shows(list, "买油送大米"))
        // The row sums it up: from 3 items, 1 gift.
        assertTrue("满3件送1个赠品" in AppDriver.texts(row(list, "买油送大米")!!))
        assertTrue(opens(list, "买油送大米", listOf("金龙鱼调和油 5L", "3件", "东北珍珠米 5kg")))
    }

    @Test
    fun discountCreatedWithGoodsAndItsTierIsStoredAndListed() {
        val list = AppDriver.openTool("限时折扣")
        AppDriver.click("新增")
        val form = AppDriver.next()!!
        pick(form, "选择商品") { picker -> tick(picker, "金龙鱼调和油 5L") }
        assertTrue(shows(form, "金龙鱼调和油 5L"))
        edit(form, R.id.dv_act_name, "大豆油满3件85折")
        date(form, "开始时间")
        date(form, "结束时间")
        pause()
        AppDriver.click("优惠方式", form.window.decorView)
        choose("阶梯满折")
        tier(form, 0, R.id.dv_mz_limit, "3")
        // 85 is typed for 8.5折; the list shows it as 打8.5折 and the detail as 85%.
        tier(form, 0, R.id.dv_mz_num, "85")
        submit(form)
        AppDriver.click("确定")
        val stored = { AppDriver.backend!!.records("/admin/marketing/Discount").firstOrNull { it["act_name"] == "大豆油满3件85折" } }
        assertTrue(AppDriver.waitFor { stored() != null })
        // A discount stores goods_ids rather than one goods and SKU.
        assertEquals(listOf("502", "1"), listOf("goods_ids", "type_id").map { stored()!![it] })
        assertTrue(shows(list, "大豆油满3件85折"))
        assertTrue("满3件打8.5折" in AppDriver.texts(row(list, "大豆油满3件85折")!!))
        assertTrue(opens(list, "大豆油满3件85折", listOf("金龙鱼调和油 5L", "3件", "85%")))
    }

    @Test
    fun orderDiscountCreatedWithTwoTiersIsListedUnderItsTabAndEnds() {
        val list = AppDriver.openTool("订单优惠")
        AppDriver.click("新增")
        val form = AppDriver.next()!!
        edit(form, R.id.dv_act_name, "满100减10满300减40")
        date(form, "开始时间")
        date(form, "结束时间")
        tier(form, 0, R.id.dv_mz_limit, "100")
        tier(form, 0, R.id.dv_mj_num, "10")
        // 添加阶梯 adds the second tier at index 1.
        AppDriver.click("添加阶梯", form.window.decorView)
        tier(form, 1, R.id.dv_mz_limit, "300")
        tier(form, 1, R.id.dv_mj_num, "40")
        submit(form)
        AppDriver.click("确定")
        val stored = { AppDriver.backend!!.records("/admin/marketing/OrderActivity").firstOrNull { it["act_name"] == "满100减10满300减40" } }
        assertTrue(AppDriver.waitFor { stored() != null })
        assertEquals(listOf("1", "3", "1"), listOf("order_type", "ac_type_id", "type_id").map { stored()!![it] })
        val tiers = stored()!!["act_info"].toString()
        // Both tiers' thresholds and amounts appear in act_info.
        assertTrue(tiers, listOf("100", "discount=10", "300", "discount=40").all { it in tiers })
        assertTrue(shows(list, "满100减10满300减40"))
        assertTrue("满100元减10元，满300元减40元" in AppDriver.texts(row(list, "满100减10满300减40")!!))
        assertTrue(opens(list, "满100减10满300减40", listOf("全部商品订单", "100元", "10元", "300元", "40元")))
        // it begins in 11 minutes: not yet running
        AppDriver.click("进行中", list.window.decorView)
        assertTrue(AppDriver.waitFor { "满100减10满300减40" !in AppDriver.texts(list.window.decorView) })
        AppDriver.click("未开始", list.window.decorView)
        assertTrue(shows(list, "满100减10满300减40"))
        // Looks for 结束 inside the row. Once ended, the promotion leaves 未开始 and is listed under
        // 已结束.
        AppDriver.click("结束", row(list, "满100减10满300减40"))
        AppDriver.click("确定")
        assertTrue(AppDriver.waitFor { "满100减10满300减40" !in AppDriver.texts(list.window.decorView) })
        AppDriver.click("已结束", list.window.decorView)
        assertTrue(shows(list, "满100减10满300减40"))
    }

    @Test
    fun orderDiscountSubmittedEmptyShowsItsFirstMessageAndSendsNothing() {
        AppDriver.openTool("订单优惠")
        AppDriver.click("新增")
        val form = AppDriver.next()!!
        // Lets the 500 ms tap window pass before submitting.
        pause()
        // order range, type and tiers come filled in: the name is the first one missing
        submit(form)
        assertTrue(AppDriver.waitFor { "活动名称为必填项，请填写！" in AppDriver.texts() })
        // No orderAcAdd request was sent, so the form stopped at its check.
        assertFalse(AppDriver.backend!!.requests().any { it.endsWith("orderAcAdd") })
    }
}
