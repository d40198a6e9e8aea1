/*
 * Robolectric tests that walk a buyer through search, goods lists, goods detail, cart, order
 * confirmation, payment, addresses and settings, against a backend that AppDriver starts before
 * each test and stops after it. Each test logs in, clicks shown texts or view ids, waits on
 * conditions, and then checks two things: the texts on screen and the records the backend keeps
 * under request paths such as /index/cart and /index/order. The helpers build on each other:
 * openSearch feeds openDetail, which feeds addOneToCart, then cartWithRice, confirmOrder and
 * orderToPay. confirmOrder keeps the main screen in cart for later steps to return to. Results
 * between screens are delivered by hand through finishWithResult, and system pickers are answered
 * by pickFile.
 */
package com.valvoza.shuzhigyl

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jaldabex.library.base.activity.AppWebActivity
import com.jaldabex.library.base.activity.PicVedioBrowserActivity
import com.jaldabex.library.base.view.DealerAddImage
import com.jaldabex.library.base.view.DealerEditText
import com.jaldabex.library.base.view.PlayVedioView
import com.stx.xhb.androidx.XBanner
import com.valvoza.shuzhigyl.main.activity.AddressListActivity
import com.valvoza.shuzhigyl.main.activity.ConfirmOrderActivity
import com.valvoza.shuzhigyl.main.activity.CreateAddressActivity
import com.valvoza.shuzhigyl.main.activity.FapiaoSelectActivity
import com.valvoza.shuzhigyl.main.activity.FileAddActivity
import com.valvoza.shuzhigyl.main.activity.GoodsDetailActivity
import com.valvoza.shuzhigyl.main.activity.GoodsListCateActivity
import com.valvoza.shuzhigyl.main.activity.GoodsListGroupActivity
import com.valvoza.shuzhigyl.main.activity.GoodsSearchActivity
import com.valvoza.shuzhigyl.main.activity.OrderDetailActivity
import com.valvoza.shuzhigyl.main.activity.OrderGoodsListActivity
import com.valvoza.shuzhigyl.main.activity.OrderToPayActivity
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import stub.host.AppDriver

/** The buyer's shop: search, goods lists, goods detail, cart, order confirmation, payment and addresses. */
@RunWith(RobolectricTestRunner::class)
class BuyerShopTest {
    /**
     * The five seed goods names. goods() keeps only shown texts equal to one of these, so a
     * combined text such as a name followed by " 默认" is not counted.
     */
    private companion object {
        const val RICE = "五常大米 10kg"
        const val OIL = "花生油 5L"
        const val WATER = "矿泉水 550ml*24"
        const val MILK = "纯牛奶 250ml*24"
        const val YOGURT = "酸奶 200g*12"
    }

    /**
     * Each test gets its own backend, so records seeded or written by one test do not reach the
     * next.
     */
    @Before
    fun setUp() {
        AppDriver.startBackend()
    }

    @After
    fun tearDown() {
        AppDriver.stopBackend()
        // Also stops the global Koin context, so a context started while the test ran does not
        // carry into the next test.
        GlobalContext.stopKoin()
    }

    /**
     * A list of the texts under the screen's decor view. The `in` checks against it match whole
     * texts only, not substrings; tests use any/contains where a substring is enough.
     */
    private fun shown(screen: Activity) = AppDriver.texts(screen.window.decorView)

    /**
     * Throws if no backend is running. The returned records are mutable maps in a mutable list,
     * which the address-seeding test writes into directly.
     */
    private fun records(collection: String) = AppDriver.backend!!.records(collection)

    /** The first shown count field (minus, count, plus) in the top-most window that has one. */
    private fun counter(): EditText? = AppDriver.windows().reversed().firstNotNullOfOrNull { counter(it) }

    /**
     * Searches depth-first in child order. A view that is not shown is skipped together with its
     * whole subtree, so counters in hidden pop-ups or rows are never returned.
     */
    private fun counter(view: View): EditText? {
        if (!view.isShown) return null
        val row = view.parent as? ViewGroup
        val at = row?.indexOfChild(view) ?: -1
        // Matches an EditText that has a previous and a next sibling, both ImageViews. The index
        // bounds keep the first and last child out, so both getChildAt calls stay in range.
        if (view is EditText && at > 0 && at < row!!.childCount - 1 && row.getChildAt(at - 1) is ImageView && row.getChildAt(at + 1) is ImageView) return view
        if (view !is ViewGroup) return null
        return (0 until view.childCount).firstNotNullOfOrNull { counter(view.getChildAt(it)) }
    }

    /**
     * The view right after the counter in its row; minus() takes the one right before. Both throw
     * if no counter is shown, so callers wait for counter() first.
     */
    private fun plus() = counter()!!.let { (it.parent as ViewGroup).run { getChildAt(indexOfChild(it) + 1) } }

    private fun minus() = counter()!!.let { (it.parent as ViewGroup).run { getChildAt(indexOfChild(it) - 1) } }

    /**
     * Tab indices as this file uses them: 1 is the categories tab, 2 the cart and 3 the person tab
     * with settings and counters.
     */
    private fun tab(main: Activity, index: Int) = main.findViewById<TabLayout>(R.id.tab_layout_main)!!.getTabAt(index)!!.select()

    /**
     * Waits for the home search bar to exist before clicking it. AppDriver.next() then supplies
     * the screen that opened, and the `!!` fails the test if there is none.
     */
    private fun openSearch(main: Activity): Activity {
        AppDriver.waitFor { main.findViewById<View>(R.id.ll_home_search) != null }
        main.findViewById<View>(R.id.ll_home_search)!!.performClick()
        return AppDriver.next()!!
    }

    /** Searches for the rice and opens its detail. */
    private fun openRiceDetail(main: Activity): Activity = openDetail(main, "五常", "五常大米 10kg")

    /** Searches for [word] and opens the detail of the goods [name]. */
    private fun openDetail(main: Activity, word: String, name: String): Activity {
        // The search is started through the view with id fl_start_search rather than a keyboard
        // action.
        val search = openSearch(main)
        search.findViewById<EditText>(R.id.et_search)!!.setText(word)
        search.findViewById<View>(R.id.fl_start_search)!!.performClick()
        // The name must match a shown text exactly, so the click below hits the list row and not
        // some other text containing the word.
        assertTrue(AppDriver.waitFor { name in shown(search) })
        AppDriver.click(name, search.window.decorView)
        val detail = AppDriver.next()!!
        assertTrue(detail is GoodsDetailActivity)
        // The detail screen also loads its data asynchronously, so the name is awaited there
        // before the detail is handed back.
        assertTrue(AppDriver.waitFor { name in shown(detail) })
        return detail
    }

    /** On a goods detail: 加入购物车, one more of the first spec, 确定. */
    private fun addOneToCart(detail: Activity) {
        // The spec pop-up opens in its own window. That is why counter() looks across all windows
        // and the 加入采购车 click has no root view.
        AppDriver.click("加入购物车", detail.window.decorView)
        assertTrue(AppDriver.waitFor { counter() != null })
        // One tap on plus takes the counter from 0 to 1, as the two-tap test shows: two taps store
        // a goods_number of 2.
        plus().performClick()
        AppDriver.click("加入采购车")
        // Passes only once the backend holds at least one cart record. When the cart already has
        // lines this returns at once; addToCart therefore waits for the count to grow as well.
        assertTrue(AppDriver.waitFor { records("/index/cart").isNotEmpty() })
    }

    /** Logs in, puts one rice into the cart from its detail and shows the cart tab. */
    private fun cartWithRice(): Activity {
        val main = AppDriver.logIn()
        val detail = openRiceDetail(main)
        addOneToCart(detail)
        // The detail is finished and cleared before going back to main, so the cart tab is read
        // from the main screen and not from a stale detail window.
        detail.finish()
        AppDriver.closeFinished()
        AppDriver.backTo(main)
        tab(main, 2)
        // The cart row shows the name and the spec joined into one text, and that joined text is
        // what is matched here.
        assertTrue(AppDriver.waitFor { "五常大米 10kg 默认" in shown(main) })
        return main
    }

    /** The main screen on its cart tab, once [confirmOrder] has opened the confirmation from it. */
    private lateinit var cart: Activity

    /** From the cart with the rice: 下单, answers the order confirmation. */
    private fun confirmOrder(): Activity {
        // Sets cart as a side effect. Tests that read cart without first calling confirmOrder (or
        // orderToPay, which calls it) would fail with Kotlin's
        // UninitializedPropertyAccessException.
        val main = cartWithRice().also { cart = it }
        AppDriver.click("下单", main.window.decorView)
        val confirm = AppDriver.next()!!
        assertTrue(confirm is ConfirmOrderActivity)
        return confirm
    }

    /** Picks [name] on the invoice screen the order confirmation opens. */
    private fun pickInvoice(confirm: Activity, name: String): Activity {
        // dst_fpxx is the invoice row on the confirmation screen. Clicking the named choice only
        // picks it; each caller presses rl_main_bottom afterwards to submit the invoice screen.
        confirm.findViewById<View>(R.id.dst_fpxx)!!.performClick()
        val invoice = AppDriver.next()!!
        assertTrue(invoice is FapiaoSelectActivity)
        assertTrue(AppDriver.waitFor { name in shown(invoice) })
        AppDriver.click(name, invoice.window.decorView)
        return invoice
    }

    /**
     * Returns the view itself if it is an EditText, else the first EditText found depth-first.
     * runCatching swallows the cast failure on a non-group leaf and the NoSuchElementException
     * from a group without one. At the top level a miss still throws.
     */
    private fun editIn(view: View): EditText = view as? EditText
        ?: (0 until (view as ViewGroup).childCount).firstNotNullOf { runCatching { editIn(view.getChildAt(it)) }.getOrNull() }

    private fun finishWithResult(screen: Activity, caller: Activity) {
        // The shadow is read after the wait, so the result code and intent are the ones set when
        // the screen finished.
        val result = shadowOf(screen)
        assertTrue(AppDriver.waitFor { screen.isFinishing })
        // Robolectric does not hand an activity result back on its own. This call gives the
        // caller's onActivityResult the finished screen's code and data, with the screen's intent
        // as the request.
        shadowOf(caller).receiveResult(screen.intent, result.resultCode, result.resultIntent)
        AppDriver.closeFinished()
    }

    @Test
    fun aTypedSearchShowsTheMatchingGoodsOnly() {
        val search = openSearch(AppDriver.logIn())
        assertTrue(search is GoodsSearchActivity)
        search.findViewById<EditText>(R.id.et_search)!!.setText("五常")
        search.findViewById<View>(R.id.fl_start_search)!!.performClick()
        assertTrue(AppDriver.waitFor { "五常大米 10kg" in shown(search) && "花生油 5L" !in shown(search) })
    }

    @Test
    fun aHotWordSearchesAndATypedWordIsKeptInTheHistory() {
        val main = AppDriver.logIn()
        val search = openSearch(main)
        assertTrue(AppDriver.waitFor { "食用油" in shown(search) })
        // 牛奶 is a hot-word chip; clicking it runs that search, and the result must hold the milk
        // and not the rice.
        AppDriver.click("牛奶", search.window.decorView)
        assertTrue(AppDriver.waitFor { "纯牛奶 250ml*24" in shown(search) && "五常大米 10kg" !in shown(search) })
        search.findViewById<EditText>(R.id.et_search)!!.setText("五常")
        search.findViewById<View>(R.id.fl_start_search)!!.performClick()
        assertTrue(AppDriver.waitFor { "五常大米 10kg" in shown(search) })
        search.finish()
        AppDriver.closeFinished()
        AppDriver.backTo(main)
        val again = openSearch(main)
        // After reopening, the history shows both the typed word and the hot word. Clicking the
        // history entry searches again with the same filter.
        assertTrue(AppDriver.waitFor { "五常" in shown(again) && "牛奶" in shown(again) })
        AppDriver.click("五常", again.window.decorView)
        assertTrue(AppDriver.waitFor { "五常大米 10kg" in shown(again) && "花生油 5L" !in shown(again) })
    }

    @Test
    fun aCategoryListsItsGoodsOnly() {
        val main = AppDriver.logIn()
        tab(main, 1)
        // the screen has loaded: all goods are listed beside the categories
        assertTrue(AppDriver.waitFor { "酒水饮料" in shown(main) && "五常大米 10kg" in shown(main) && "加载中..." !in shown(main) })
        // A condition that never holds makes this wait use its whole span, working as a plain
        // pause before the category click.
        AppDriver.waitFor(500) { false }
        AppDriver.click("酒水饮料", main.window.decorView)
        // Picking the top category shows its subcategories. Clicking the 饮料 subcategory opens a
        // list screen filtered to it.
        assertTrue(AppDriver.waitFor { "饮料" in shown(main) })
        AppDriver.click("饮料", main.window.decorView)
        val list = AppDriver.next()!!
        assertTrue(list is GoodsListCateActivity)
        assertTrue(AppDriver.waitFor { "矿泉水 550ml*24" in shown(list) && "五常大米 10kg" !in shown(list) })
        list.finish()
        AppDriver.closeFinished()
        AppDriver.backTo(main)
        // Back on main, a second subcategory opens its own list, holding the milk and not the
        // water from the first list.
        AppDriver.click("牛奶", main.window.decorView)
        val milk = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { "纯牛奶 250ml*24" in shown(milk) && "矿泉水 550ml*24" !in shown(milk) })
    }

    @Test
    fun aHomeGroupOpensItsGoodsList() {
        val main = AppDriver.logIn()
        // The "more" button of the home group appears only after the group loads, hence the wait
        // on isShown.
        assertTrue(AppDriver.waitFor { main.findViewById<View>(R.id.iv_group_more)?.isShown == true })
        main.findViewById<View>(R.id.iv_group_more)!!.performClick()
        val list = AppDriver.next()!!
        assertTrue(list is GoodsListGroupActivity)
        assertTrue(AppDriver.waitFor { "限时特价" in shown(list) && "五常大米 10kg" in shown(list) })
        // Checked once without waiting: by this point the list has loaded, and the oil is not part
        // of the group.
        assertFalse("花生油 5L" in shown(list))
    }

    /** The seed goods [screen] shows, top first. */
    private fun goods(screen: Activity) = shown(screen).filter { it in listOf(RICE, OIL, WATER, MILK, YOGURT) }

    /** The person tab's counters: 常购, 收藏, 促销, 浏览. */
    private fun counters(main: Activity) = listOf(R.id.tv_cg, R.id.tv_sc, R.id.tv_cx, R.id.tv_ll).map { main.findViewById<TextView>(it)?.text.toString() }

    @Test
    @Config(qualifiers = "h2000dp")
    fun theCategoriesTabsListTheGoodsTheyNameAndThePersonTabCountsEach() {
        val main = AppDriver.personTab()
        // Each expected count is the size of the list checked below for that name: 常购 has 3 goods,
        // 收藏 1, 促销 1 and 浏览 2.
        assertTrue(AppDriver.waitFor { counters(main) == listOf("3", "1", "1", "2") })
        tab(main, 1)
        assertTrue(AppDriver.waitFor { "加载中..." !in shown(main) && RICE in shown(main) })
        mapOf("常购" to listOf(RICE, OIL, MILK), "收藏" to listOf(WATER), "促销" to listOf(OIL), "浏览" to listOf(RICE, MILK)).forEach { (list, names) ->
            AppDriver.click(list, main.window.decorView)
            // The message names the list and the goods actually shown, so a failing entry can be
            // told apart.
            assertTrue(list + goods(main), AppDriver.waitFor { goods(main) == names })
        }
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun aGoodsOpenedAndCollectedIsCountedAndListedFirst() {
        val main = AppDriver.logIn()
        // The oil has goods_id 2 in the seed: collecting it sets is_collection on that backend
        // record.
        val detail = openDetail(main, "花生", OIL)
        detail.findViewById<View>(R.id.ll_collect)!!.performClick()
        assertTrue(AppDriver.waitFor { records("/index/goods").first { it["goods_id"] == "2" }["is_collection"] == "1" })
        detail.finish()
        AppDriver.backTo(main)
        tab(main, 3)
        // Against the seed counts of 3, 1, 1 and 2, collecting adds one to 收藏 (1 to 2) and opening
        // the detail adds one to 浏览 (2 to 3).
        assertTrue(counters(main).toString(), AppDriver.waitFor { counters(main) == listOf("3", "2", "1", "3") })
        tab(main, 1)
        AppDriver.click("浏览", main.window.decorView)
        // The goods just viewed heads the 浏览 list, ahead of the two seeded entries.
        assertTrue(AppDriver.waitFor { goods(main) == listOf(OIL, RICE, MILK) })
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun theHomeTabsListTheGoodsInStockBestSellingFirstAndTheDistributionGoods() {
        val main = AppDriver.logIn()
        AppDriver.click("现货热销", main.window.decorView)
        // The tall screen qualifier lets every row be laid out, so goods() sees the full order.
        // Here the yogurt is absent from 现货热销.
        assertTrue(goods(main).toString(), AppDriver.waitFor { goods(main) == listOf(WATER, RICE, OIL, MILK) })
        AppDriver.click("推广带货", main.window.decorView)
        assertTrue(AppDriver.waitFor { goods(main) == listOf(WATER, MILK) })
    }

    /** Searches for what all goods' selling points hold, so every goods is listed. */
    private fun searchAll(): Activity {
        val search = openSearch(AppDriver.logIn())
        search.findViewById<EditText>(R.id.et_search)!!.setText("批发价")
        search.findViewById<View>(R.id.fl_start_search)!!.performClick()
        // Every seed goods matches the selling-point word, so all five names must appear before
        // any sorting or filtering.
        assertTrue(goods(search).toString(), AppDriver.waitFor { goods(search).size == 5 })
        return search
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun eachSortOrdersTheListByItsFieldAndDirection() {
        val search = searchAll()
        // Each sort is picked from the pop-up opened by 排序, and the whole order of the five goods
        // is compared, not just the first one.
        mapOf("价格从高到低" to listOf(OIL, RICE, MILK, YOGURT, WATER), "销量从低到高" to listOf(MILK, OIL, RICE, WATER, YOGURT),
            "上架时间最近" to listOf(YOGURT, MILK, RICE, OIL, WATER)).forEach { (sort, names) ->
            AppDriver.click("排序", search.window.decorView)
            // The sort choices live in a pop-up window, so they are found and clicked without a
            // root view.
            assertTrue(AppDriver.waitFor { AppDriver.find(sort) != null })
            AppDriver.click(sort)
            assertTrue(sort + goods(search), AppDriver.waitFor { goods(search) == names })
        }
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun theBrandAndTagPopUpsOfferTheListsBrandsAndTagsAndAPickNarrowsTheList() {
        val search = searchAll()
        AppDriver.click("品牌", search.window.decorView)
        // The brand pop-up offers the brands of the listed goods. Picking 清泉 and confirming
        // narrows the list to the water and the yogurt.
        assertTrue(AppDriver.waitFor { listOf("示例品牌", "丰禾", "清泉").all { AppDriver.find(it) != null } })
        AppDriver.click("清泉")
        AppDriver.click("确定")
        assertTrue(AppDriver.waitFor { goods(search) == listOf(WATER, YOGURT) })
        AppDriver.click("标签", search.window.decorView)
        assertTrue(AppDriver.waitFor { listOf("新品", "热卖").all { AppDriver.find(it) != null } })
        // The tag filter works on top of the brand filter already picked: of the two remaining
        // goods, only the water has 热卖.
        AppDriver.click("热卖")
        AppDriver.click("确定")
        assertTrue(AppDriver.waitFor { goods(search) == listOf(WATER) })
    }

    @Test
    fun theGalleryOpensItsPictureAndPlaysItsVideoInTheBrowser() {
        // the host's part: the device can play the goods video
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("rice.mp4"), ShadowMediaPlayer.MediaInfo(3000, 0))
        // The media info registered above gives the video source a duration of 3000 and a
        // preparation delay of 0, so the player can get ready in the shadowed player.
        val detail = openRiceDetail(AppDriver.logIn())
        val pager = detail.findViewById<XBanner>(R.id.banner)!!.viewPager
        assertTrue(AppDriver.waitFor { pager.childCount > 0 })
        (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.isClickable && it.findViewById<View>(R.id.video_view) == null }.performClick()
        val browser = AppDriver.next()!!
        assertTrue(browser is PicVedioBrowserActivity)
        assertTrue(shown(browser).toString(), AppDriver.waitFor { "1" in shown(browser) && "/2" in shown(browser) })
        val gallery = browser.findViewById<ViewPager>(R.id.gallery01)!!
        // Moves the gallery to the second item, the video, which must be the only PlayVedioView
        // child.
        gallery.currentItem = 1
        val video = (0 until gallery.childCount).map { gallery.getChildAt(it) }.filterIsInstance<PlayVedioView>().single()
        // One second of main-looper time lets the player start. Then the flag for playing must be
        // set and the cover image hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(AppDriver.waitFor { video.mVideoPlay && !video.binding.iv.isShown })
        assertEquals("2", browser.findViewById<TextView>(R.id.tv_c_num)!!.text.toString())
    }

    @Test
    fun theDetailsSpecPopUpPutsThePickedCountIntoTheCart() {
        val detail = openRiceDetail(AppDriver.logIn())
        AppDriver.click("加入购物车", detail.window.decorView)
        assertTrue(AppDriver.waitFor { counter() != null })
        // The unit text is read across all windows, because the spec pop-up is a separate window.
        assertTrue("件" in AppDriver.texts())
        plus().performClick()
        plus().performClick()
        AppDriver.click("加入采购车")
        assertTrue(AppDriver.waitFor { records("/index/cart").isNotEmpty() })
        val line = records("/index/cart").single()
        // One cart record with sku 101, count 2 (from two taps on plus) and unit 1, followed by
        // the confirmation toast.
        assertEquals("101", line["goods_sku_id"])
        assertEquals("2", line["goods_number"])
        assertEquals("1", line["unit_id"])
        assertTrue(AppDriver.waitFor { ShadowToast.getTextOfLatestToast() == "已加入采购车" })
    }

    /** Reopening 加入购物车 after adding shows the count the cart now holds (1 + 2), not the count typed before. */
    @Test
    fun theReopenedSpecPopUpShowsTheCartsCountAfresh() {
        val main = AppDriver.logIn()
        // addToCart leaves one rice in the cart, so reopening the pop-up must show 1 rather than
        // starting at 0.
        addToCart(main, "五常", RICE)
        val detail = openRiceDetail(main)
        AppDriver.click("加入购物车", detail.window.decorView)
        assertTrue(AppDriver.waitFor { counter()?.text?.toString() == "1" })
        plus().performClick()
        AppDriver.click("加入采购车")
        // Adding from the reopened pop-up writes a second cart record rather than changing the
        // first one. The pop-up is then opened again after a pause.
        assertTrue(AppDriver.waitFor { records("/index/cart").size == 2 })
        AppDriver.waitFor(500) { false }
        AppDriver.click("加入购物车", detail.window.decorView)
        // The wait's result is ignored, so that the assertEquals below reports the actual count on
        // a failure.
        AppDriver.waitFor { counter()?.text?.toString() == "3" }
        assertEquals("3", counter()?.text?.toString())
    }

    @Test
    fun theCartChangesALinesCount() {
        val main = cartWithRice()
        // Counts the cart reloads the backend has received. Comparing against the count before the
        // tap proves the cart fetched the line again after changing it.
        val reloads = { AppDriver.backend!!.requests().count { it == "/index/cart/info" } }
        val before = reloads()
        plus().performClick()
        assertTrue(AppDriver.waitFor { records("/index/cart").single()["goods_number"] == "2" })
        // The counter and the reload are awaited together, so the total below is read from
        // reloaded data.
        assertTrue(AppDriver.waitFor { counter()!!.text.toString() == "2" && reloads() > before })
        // the total is the line's price times its count
        assertTrue(AppDriver.waitFor { main.findViewById<TextView>(R.id.tv_zj)!!.text.toString().contains("136.00") })
        // the cart shows the reloaded line before the next tap
        AppDriver.waitFor(500) { false }
        // With the count at 2, minus lowers it to 1 without the removal prompt. The prompt comes
        // only from a count of 1.
        minus().performClick()
        assertTrue(AppDriver.waitFor { records("/index/cart").single()["goods_number"] == "1" })
    }

    @Test
    fun theCartRemovesALineAfterItsPrompt() {
        val main = cartWithRice()
        minus().performClick()
        // At a count of 1, minus asks before removing. Until 确定 is tapped, the cart record must
        // still be on the backend.
        assertTrue(AppDriver.waitFor { AppDriver.find("确定要从采购车中移除该商品吗？") != null })
        assertEquals(1, records("/index/cart").size)
        AppDriver.click("确定")
        assertTrue(AppDriver.waitFor { records("/index/cart").isEmpty() && "五常大米 10kg 默认" !in shown(main) })
    }

    @Test
    fun theCartKeepsACountWithinTheLimit() {
        val main = cartWithRice()
        val count = counter()!!
        // Typing 10 sets the count to the limit. The plus tap that follows must be refused with
        // the limit toast and leave the count at 10.
        count.setText("10")
        plus().performClick()
        assertEquals("订购数不能大于限采量10/件", ShadowToast.getTextOfLatestToast())
        assertEquals("10", count.text.toString())
        // The typed count alone reaches the backend: the stored goods_number becomes 10, and the
        // cart screen stays open.
        assertTrue(AppDriver.waitFor { records("/index/cart").single()["goods_number"] == "10" })
        assertFalse(main.isFinishing)
    }

    @Test
    fun anOrderIsConfirmedWithThePickedAddressInvoiceAndCoupon() {
        val confirm = confirmOrder()
        // Picks the seeded second address from the address list. Its result is delivered back by
        // hand, and the record with address_id 301 is expected on the order.
        confirm.findViewById<View>(R.id.ll_address)!!.performClick()
        val addresses = AppDriver.next()!!
        assertTrue(addresses is AddressListActivity)
        assertTrue(AppDriver.waitFor { "李四" in shown(addresses) })
        AppDriver.click("李四", addresses.window.decorView)
        finishWithResult(addresses, confirm)
        assertTrue(AppDriver.waitFor { "李四" in shown(confirm) })
        val invoice = pickInvoice(confirm, "不开发票")
        // rl_main_bottom submits the invoice screen; 不开发票 is sent as invoice_type 1.
        invoice.findViewById<View>(R.id.rl_main_bottom)!!.performClick()
        finishWithResult(invoice, confirm)
        assertTrue(AppDriver.waitFor { "不开发票" in shown(confirm) })
        // dst_yhq opens the coupon pop-up. 满50减5 is user coupon 701, and on the 68.00 rice it
        // leaves 63.00 to pay.
        confirm.findViewById<View>(R.id.dst_yhq)!!.performClick()
        assertTrue(AppDriver.waitFor { AppDriver.find("满50减5") != null })
        AppDriver.click("满50减5")
        AppDriver.click("确定")
        confirm.findViewById<View>(R.id.tv_ok)!!.performClick()
        assertTrue(AppDriver.waitFor { records("/index/order").any { it["address_id"] == "301" } })
        val order = records("/index/order").last()
        assertEquals("701", order["user_coupon_id"])
        assertEquals("1", order["invoice_type"])
        val pay = AppDriver.next()!!
        assertTrue(pay is OrderToPayActivity)
        assertTrue(AppDriver.waitFor { shown(pay).any { it.contains("63.00") } })
        // the ordered line has left the cart: its tab's count is gone
        val count = cart.findViewById<TabLayout>(R.id.tab_layout_main)!!.getTabAt(2)!!.customView!!.findViewById<TextView>(R.id.tv_cart_num)!!
        assertTrue(count.isShown)
        pay.finish()
        AppDriver.backTo(cart)
        assertTrue(AppDriver.waitFor { !count.isShown })
    }

    @Test
    fun anOrderWithoutAnInvoiceChoiceIsNotSent() {
        val confirm = confirmOrder()
        // The invoice row is awaited before the order button is pressed, so the refusal comes from
        // the missing invoice and not from an unloaded screen.
        assertTrue(AppDriver.waitFor { confirm.findViewById<View>(R.id.dst_fpxx)!!.isShown })
        confirm.findViewById<View>(R.id.tv_ok)!!.performClick()
        assertEquals("请选择并完善发票信息", ShadowToast.getTextOfLatestToast())
        val invoice = pickInvoice(confirm, "普通发票")
        invoice.findViewById<View>(R.id.rl_main_bottom)!!.performClick()
        // Choosing 普通发票 without a title is refused on the invoice screen itself, which stays open.
        assertEquals("发票抬头不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(invoice.isFinishing)
        // After a pause, no order request must have reached the backend.
        AppDriver.waitFor(500) { false }
        assertFalse(AppDriver.sent("/index/order/add"))
    }

    /** Confirms an order without invoice (after [before] on the confirmation) and answers the payment screen. */
    private fun orderToPay(before: (Activity) -> Unit = {}): Activity {
        val confirm = confirmOrder()
        // before runs on the confirmation before the invoice is picked, letting callers pick
        // coupons or attachments within the same flow.
        before(confirm)
        val invoice = pickInvoice(confirm, "不开发票")
        invoice.findViewById<View>(R.id.rl_main_bottom)!!.performClick()
        finishWithResult(invoice, confirm)
        assertTrue(AppDriver.waitFor { "不开发票" in shown(confirm) })
        confirm.findViewById<View>(R.id.tv_ok)!!.performClick()
        val pay = AppDriver.next()!!
        assertTrue(pay is OrderToPayActivity)
        // The payment screen has loaded once both pay ways are shown.
        assertTrue(AppDriver.waitFor { "微信支付" in shown(pay) && "支付宝" in shown(pay) })
        return pay
    }

    @Test
    fun anOrderedLineLeavesTheCartListAndItsTotal() {
        val pay = orderToPay()
        pay.finish()
        AppDriver.closeFinished()
        AppDriver.backTo(cart)
        // After ordering, the cart reloads as empty. Neither the line nor its ¥68.00 total may
        // remain on screen.
        assertTrue(AppDriver.waitFor { "暂无数据" in shown(cart) })
        assertFalse(shown(cart).toString(), "五常大米 10kg 默认" in shown(cart) || "¥68.00" in shown(cart))
    }

    @Test
    fun weChatPayAnswersNotInstalledAndTheOrderStaysUnpaid() {
        val pay = orderToPay()
        AppDriver.click("微信支付", pay.window.decorView)
        pay.findViewById<View>(R.id.dst_pay)!!.performClick()
        // Without WeChat installed, the pay tap ends in a toast. No payment record is written,
        // pay_status stays 0 and the pay screen stays open.
        assertTrue(AppDriver.waitFor { ShadowToast.getTextOfLatestToast() == "请先安装微信应用" })
        // the request that never completed stands as no payment
        val order = records("/index/order").last()
        assertTrue(records("/index/order_pay").none { it["order_id"] == order["order_id"] })
        assertEquals("0", order["pay_status"])
        assertFalse(pay.isFinishing)
    }

    @Test
    fun alipayAnswersUnpaidAndTheOrderDetailOpens() {
        val pay = orderToPay()
        AppDriver.click("支付宝", pay.window.decorView)
        // a person takes some seconds on the screens before paying (the SDK refuses a pay within seconds of its start)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10))
        pay.findViewById<View>(R.id.dst_pay)!!.performClick()
        val detail = AppDriver.next()!!
        // Alipay answers unpaid, yet the order detail opens and the pay screen finishes; the
        // detail shows the order as still awaiting review, shipping and payment.
        assertTrue(records("/index/order_pay").none { it["order_id"] == records("/index/order").last()["order_id"] })
        assertTrue(detail is OrderDetailActivity)
        assertTrue(pay.isFinishing)
        assertTrue(AppDriver.waitFor { "待审核" in shown(detail) && "李四" in shown(detail) && "未发货" in shown(detail) && "待付款" in shown(detail) })
    }

    @Test
    fun payingWithoutAMethodShowsItsToastAndSendsNothing() {
        val pay = orderToPay()
        // No pay way is picked, so the tap only shows a toast. After a pause, no payment request
        // may have been sent.
        pay.findViewById<View>(R.id.dst_pay)!!.performClick()
        assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast())
        AppDriver.waitFor(500) { false }
        assertFalse(AppDriver.sent("/index/order_pay/add"))
    }

    /** From the person tab: 设置. */
    private fun openSettings(): Activity {
        val main = AppDriver.logIn()
        tab(main, 3)
        // The settings row is awaited on the person tab before it is clicked.
        assertTrue(AppDriver.waitFor { main.findViewById<View>(R.id.rl_setting)?.isShown == true })
        main.findViewById<View>(R.id.rl_setting)!!.performClick()
        return AppDriver.next()!!
    }

    @Test
    fun addressesAreListedAndANewOneIsSaved() {
        val settings = openSettings()
        AppDriver.click("收货地址", settings.window.decorView)
        val list = AppDriver.next()!!
        assertTrue(list is AddressListActivity)
        assertTrue(AppDriver.waitFor { "李四" in shown(list) && "浙江省杭州市西湖区文三路1号" in shown(list) })
        list.findViewById<View>(R.id.tv_go)!!.performClick()
        val form = AppDriver.next()!!
        assertTrue(form is CreateAddressActivity)
        // Saving the empty form is refused with a toast and sends no address request.
        form.findViewById<View>(R.id.rl_main_bottom)!!.performClick()
        assertEquals("收货人姓名不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(AppDriver.sent("/index/address/add"))
        form.findViewById<DealerEditText>(R.id.tv_user_name)!!.dealerText = "王五"
        form.findViewById<DealerEditText>(R.id.tv_user_phone)!!.dealerText = "13700000000"
        // The location picker is confirmed without changing it. The province saved is whatever the
        // picker held, and the test expects 北京市.
        form.findViewById<View>(R.id.tv_user_location)!!.performClick()
        assertTrue(AppDriver.waitFor { AppDriver.find("确定") != null })
        AppDriver.click("确定")
        form.findViewById<DealerEditText>(R.id.tv_user_address)!!.dealerText = "长安街1号"
        // Ticking the default box should leave the new address as the only one marked 默认 in the
        // list once it reloads.
        form.findViewById<android.widget.CompoundButton>(R.id.cb_default)!!.isChecked = true
        form.findViewById<View>(R.id.rl_main_bottom)!!.performClick()
        assertTrue(AppDriver.waitFor { records("/index/address").any { it["consignee"] == "王五" } })
        val saved = records("/index/address").first { it["consignee"] == "王五" }
        assertEquals("北京市", saved["province"])
        assertEquals("13700000000", saved["tel"])
        // The form's result goes back to the list, which reloads and shows both the seeded address
        // and the new one.
        finishWithResult(form, list)
        assertTrue(AppDriver.waitFor { "王五" in shown(list) && "李四" in shown(list) })
        // the new default is the only one marked 默认
        assertEquals(1, shown(list).count { it == "默认" })
    }

    @Test
    fun anAccountTransferToTheShopsAccountShowsTheStatePayWayAndTimeAsItsResult() {
        val pay = orderToPay()
        AppDriver.click("线下转账", pay.window.decorView)
        // dst_skzh opens the shop's account list. The account row is clicked by its full shown
        // text, which contains the company name.
        pay.findViewById<View>(R.id.dst_skzh)!!.performClick()
        val accounts = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { shown(accounts).any { it.contains("示例商贸有限公司") } })
        AppDriver.click(shown(accounts).first { it.contains("示例商贸有限公司") }, accounts.window.decorView)
        finishWithResult(accounts, pay)
        pay.findViewById<View>(R.id.dst_jhrq)!!.performClick()
        AppDriver.pickDate(2031, 3, 9)
        val voucher = pay.findViewById<DealerAddImage>(R.id.dst_fjxx)!!
        // The first tile of the voucher control starts the system picker, which pickFile answers
        // with a PNG. Exactly one item must end up with an uploaded url.
        tiles(voucher).getChildAt(0).performClick()
        pickFile(pay, "transfer.png")
        assertTrue(AppDriver.waitFor { voucher.adapter!!.data.count { !it.url.isNullOrBlank() } == 1 })
        pay.findViewById<View>(R.id.dst_pay)!!.performClick()
        val result = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { "¥68.00" in shown(result) })
        // The result screen shows the amount, the review state, the pay way and the picked date.
        // The order's payment list then shows the same entries, with the amount at least twice.
        assertTrue(shown(result).containsAll(listOf("待审核", "支付方式：线下转账", "付款时间：2031-03-09")))
        // the order's 付款信息 lists the payment with its amount and pay way
        AppDriver.click("查看订单", result.window.decorView)
        val detail = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { AppDriver.find("付款信息") != null })
        AppDriver.click("付款信息", detail.window.decorView)
        val pays = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { shown(pays).containsAll(listOf("线下转账", "2031-03-09", "待审核")) && shown(pays).count { it == "¥68.00" } >= 2 })
    }

    /** Opens [name] found by [word] from the home search and puts one into the cart. */
    private fun addToCart(main: Activity, word: String, name: String) {
        val search = openSearch(main)
        search.findViewById<EditText>(R.id.et_search)!!.setText(word)
        search.findViewById<View>(R.id.fl_start_search)!!.performClick()
        assertTrue(AppDriver.waitFor { name in shown(search) })
        AppDriver.click(name, search.window.decorView)
        val detail = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { name in shown(detail) })
        // The number of cart lines before adding, so the wait below proves a new line was written
        // even when the cart already had some.
        val lines = records("/index/cart").size
        addOneToCart(detail)
        assertTrue(AppDriver.waitFor { records("/index/cart").size == lines + 1 })
        detail.finish()
        // Both the detail and the search are finished and cleared before going back, so the main
        // screen is on top again.
        search.finish()
        AppDriver.closeFinished()
        AppDriver.backTo(main)
    }

    @Test
    fun theConfirmationFollowsTheChosenLinesCouponAndDefaultAddress() {
        val main = AppDriver.logIn()
        addToCart(main, "五常", "五常大米 10kg")
        addToCart(main, "花生", "花生油 5L")
        // the spec pop-up shows the count already in the cart
        val again = openRiceDetail(main)
        AppDriver.click("加入购物车", again.window.decorView)
        // After adding the rice and the oil once each, reopening the rice pop-up shows the count
        // already in the cart, 1.
        assertTrue(AppDriver.waitFor { counter()?.text?.toString() == "1" })
        again.finish()
        AppDriver.closeFinished()
        AppDriver.backTo(main)
        // the buyer's own default address, saved before
        records("/index/address").forEach { it["is_default"] = 0 }
        records("/index/address").add(mutableMapOf("id" to "351", "address_id" to "351", "consignee" to "赵七", "tel" to "13611112222",
            "province" to "江苏省", "city" to "南京市", "county" to "鼓楼区", "address" to "中山路8号", "is_default" to 1))
        tab(main, 2)
        assertTrue(AppDriver.waitFor { "花生油 5L 默认" in shown(main) })
        // 全选 off, then only the rice, twice
        main.findViewById<View>(R.id.cb_all)!!.performClick()
        assertTrue(AppDriver.waitFor { records("/index/cart").none { it["is_choose"].toString() == "1" } })
        AppDriver.settle()
        main.findViewById<View>(R.id.cb_single)!!.performClick()
        assertTrue(AppDriver.waitFor { records("/index/cart").count { it["is_choose"].toString() == "1" } == 1 })
        AppDriver.settle()
        plus().performClick()
        // first() is the line that was chosen, and plus raises it to 2.
        assertTrue(AppDriver.waitFor { records("/index/cart").first()["goods_number"] == "2" })
        AppDriver.settle()
        AppDriver.click("下单", main.window.decorView)
        val confirm = AppDriver.next()!!
        assertTrue(confirm is ConfirmOrderActivity)
        // Only the chosen line is ordered: one kind, a count of 2, a subtotal of 136.00 (68 × 2)
        // and the seeded default address.
        assertTrue(AppDriver.waitFor { "品种: 1　数量: 2" in shown(confirm) && "赵七" in shown(confirm) })
        assertTrue(shown(confirm).any { it.contains("136.00") })
        confirm.findViewById<View>(R.id.dst_yhq)!!.performClick()
        assertTrue(AppDriver.waitFor { AppDriver.find("满50减5") != null })
        AppDriver.click("满50减5")
        AppDriver.click("确定")
        // The 满50减5 coupon takes 5 off 136.00, leaving 131.00.
        assertTrue(AppDriver.waitFor { confirm.findViewById<TextView>(R.id.tv_yyh)!!.text.contains("131.00") })
        // 商品清单: the line's subtotal is its price times its count
        confirm.findViewById<View>(R.id.fl_goods_list)!!.performClick()
        val goods = AppDriver.next()!!
        assertTrue(goods is OrderGoodsListActivity)
        // The goods list shows the line's count as a text ending in x2, and its subtotal as
        // ¥136.00.
        assertTrue(AppDriver.waitFor { shown(goods).any { it.endsWith("x2") } })
        assertTrue(shown(goods).toString(), "¥136.00" in shown(goods))
    }

    /** The coupon in use stays in use, and is ordered with, when 优惠券 is reopened and confirmed untouched. */
    @Test
    fun aCouponInUseStaysWhenItsPopUpIsConfirmedUntouched() {
        orderToPay { confirm ->
            val total = confirm.findViewById<TextView>(R.id.tv_yyh)!!
            // Opens the coupon pop-up and reports whether the coupon showed up. The first pick
            // takes 5 off 68.00, leaving 63.00.
            val coupons = { confirm.findViewById<View>(R.id.dst_yhq)!!.performClick(); AppDriver.waitFor { AppDriver.find("满50减5") != null } }
            assertTrue(coupons())
            AppDriver.click("满50减5")
            AppDriver.click("确定")
            assertTrue(AppDriver.waitFor { total.text.contains("63.00") })
            // reopened, unticked and closed with ×: still in use
            AppDriver.waitFor(500) { false }
            assertTrue(coupons())
            AppDriver.click("满50减5")
            // The close button is searched for across every window's views, and only a shown one
            // is clicked. Unticking and then closing must not change the coupon in use.
            AppDriver.windows().flatMap { AppDriver.views(it) }.first { it.id == R.id.iv_close && it.isShown }.performClick()
            AppDriver.waitFor(500) { false }
            assertTrue(coupons())
            AppDriver.click("确定")
            AppDriver.settle()
            assertTrue(total.text.toString(), total.text.contains("63.00"))
        }
        // The coupon stays on the order as user coupon 701 after the pop-up was confirmed
        // untouched.
        assertEquals("701", records("/index/order").last()["user_coupon_id"])
    }

    @Test
    fun aCouponTheGoodsAmountDoesNotReachIsOfferedAsUnusable() {
        val main = AppDriver.logIn()
        addToCart(main, "矿泉水", "矿泉水 550ml*24")
        tab(main, 2)
        assertTrue(AppDriver.waitFor { "矿泉水 550ml*24 默认" in shown(main) })
        AppDriver.settle()
        AppDriver.click("下单", main.window.decorView)
        val confirm = AppDriver.next()!!
        // The water costs ¥36.00, which is below the coupon's 50 threshold. So the row shows 0
        // usable coupons and the pop-up lists the one coupon as unusable.
        assertTrue(AppDriver.waitFor { "¥36.00" in shown(confirm) })
        assertTrue(shown(confirm).toString(), "0张可用" in shown(confirm))
        confirm.findViewById<View>(R.id.dst_yhq)!!.performClick()
        assertTrue(AppDriver.waitFor { AppDriver.find("可用优惠券(0)") != null && AppDriver.find("不可用优惠券(1)") != null })
    }

    @Test
    fun aPlacedOrderListsAsUnpaidWithItsCountsAndShowsItsInvoice() {
        val main = cartWithRice()
        plus().performClick()
        assertTrue(AppDriver.waitFor { records("/index/cart").single()["goods_number"] == "2" })
        AppDriver.settle()
        AppDriver.click("下单", main.window.decorView)
        val confirm = AppDriver.next()!!
        val invoice = pickInvoice(confirm, "普通发票")
        // Finds a shown view with the given id, depth-first, and returns the EditText inside it
        // through editIn.
        fun edit(view: View, id: Int): EditText? = if (view.id == id && view.isShown) editIn(view)
            else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it), id) } }
        edit(invoice.window.decorView, R.id.tv_fptt)!!.setText("钱塘贸易行")
        // Picks the invoice content before typing the tax number.
        AppDriver.click("商品明细", invoice.window.decorView)
        edit(invoice.window.decorView, R.id.tv_nsrsbm)!!.setText("91330106TEST0001")
        invoice.findViewById<View>(R.id.rl_main_bottom)!!.performClick()
        finishWithResult(invoice, confirm)
        assertTrue(AppDriver.waitFor { "普通发票" in shown(confirm) })
        confirm.findViewById<View>(R.id.tv_ok)!!.performClick()
        val pay = AppDriver.next()!!
        assertTrue(pay is OrderToPayActivity)
        pay.finish()
        AppDriver.closeFinished()
        AppDriver.backTo(main)
        tab(main, 3)
        AppDriver.waitFor { AppDriver.find("我的订单") != null }
        // 待审核 opens the order list. The new order is found there by its order_sn from the backend.
        AppDriver.click("待审核", main.window.decorView)
        val list = AppDriver.next()!!
        val sn = records("/index/order").last()["order_sn"].toString()
        assertTrue(AppDriver.waitFor { sn in shown(list) })
        // The list row sums up the order: one kind, count 2, a total of 136.00, and a mark that it
        // is unpaid.
        assertTrue(shown(list).toString(), shown(list).any { it.startsWith("品种:1 数量:2 总计:") && it.contains("136.00") && it.endsWith("(未付款)") })
        assertTrue("去付款" in shown(list))
        AppDriver.click(sn, list.window.decorView)
        val detail = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { "普通发票" in shown(detail) })
        // The detail shows the invoice type and a title text starting with the title typed before.
        assertTrue(shown(detail).any { it.startsWith("发票抬头：钱塘贸易行") })
    }

    /** The tiles of a picture control. */
    private fun tiles(view: View): RecyclerView = view as? RecyclerView
        ?: (view as ViewGroup).let { g -> (0 until g.childCount).firstNotNullOf { runCatching { tiles(g.getChildAt(it)) }.getOrNull() } }

    /** The host's part for the system document picker: answers it with a file named [name]. */
    private fun pickFile(caller: Activity, name: String) {
        // The picker request the caller started is taken from the activity's shadow, to be
        // answered below.
        val asked = shadowOf(caller).nextStartedActivityForResult
        // Also takes the start off the application's list of started activities, so a later read
        // of that list does not return the picker.
        shadowOf(caller.application).nextStartedActivity
        val file = File(caller.cacheDir, name)
        // Writes a 60×40 PNG into the caller's cache dir, giving the picked URI a real file to
        // read.
        file.outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Answers the picker with RESULT_OK and the file URI, with the original request intent so
        // the caller's onActivityResult can match it.
        shadowOf(caller).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun attachedPicturesAreSavedWithTheOrderAndShownInItsDetail() {
        val pay = orderToPay { confirm ->
            confirm.findViewById<View>(R.id.dst_fjxx)!!.performClick()
            val files = AppDriver.next()!!
            assertTrue(files is FileAddActivity)
            val pictures = files.findViewById<DealerAddImage>(R.id.tv_add)!!
            tiles(pictures).getChildAt(0).performClick()
            pickFile(files, "delivery-note.png")
            assertTrue(AppDriver.waitFor { pictures.adapter!!.data.count { !it.url.isNullOrBlank() } == 1 })
            AppDriver.click("保存", files.window.decorView)
            finishWithResult(files, confirm)
            // The attachment row on the confirmation shows the picture count 1 once the file
            // screen's result arrives.
            assertTrue(AppDriver.waitFor { "1" in AppDriver.texts(confirm.findViewById(R.id.dst_fjxx)!!) })
        }
        val url = records("/index/order").last()["attachment"].toString()
        // The order stores the uploaded picture's url, which lies under the backend's files/ path.
        assertTrue(url, url.startsWith(AppDriver.backend!!.url() + "files/"))
        AppDriver.click("支付宝", pay.window.decorView)
        pay.findViewById<View>(R.id.dst_pay)!!.performClick()
        val detail = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { "李四" in shown(detail) })
        detail.findViewById<View>(R.id.dst_fjxx)!!.performClick()
        val attached = AppDriver.next()!!
        val pictures = attached.findViewById<DealerAddImage>(R.id.tv_add)!!
        // The order detail opens the same file screen read-only: one tile whose url equals the
        // stored one, and no 保存.
        assertTrue(AppDriver.waitFor { tiles(pictures).childCount == 1 && pictures.adapter!!.data.single().url == url })
        assertFalse("保存" in shown(attached))
    }

    @Test
    fun aCountTypedOverTheLimitIsCappedInTheTotalAndTheCart() {
        val detail = openRiceDetail(AppDriver.logIn())
        AppDriver.click("加入购物车", detail.window.decorView)
        assertTrue(AppDriver.waitFor { counter() != null })
        counter()!!.setText("25")
        // Typing 25 is cut down to the limit 10 at once, and the pop-up's total becomes 10 × 68.00
        // = ¥680.00.
        assertEquals("10", counter()!!.text.toString())
        assertTrue(AppDriver.waitFor { "¥680.00" in AppDriver.texts() })
        AppDriver.click("加入采购车")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The latest toast is the failure message, so a refused add shows why.
        assertTrue(ShadowToast.getTextOfLatestToast(), AppDriver.waitFor { records("/index/cart").isNotEmpty() })
        assertEquals("10", records("/index/cart").single()["goods_number"])
    }

    @Test
    fun aCountUnderTheMinimumIsRaisedToItWhenAdded() {
        val detail = openDetail(AppDriver.logIn(), "花生", "花生油 5L")
        AppDriver.click("加入购物车", detail.window.decorView)
        assertTrue(AppDriver.waitFor { counter() != null })
        // Focus is requested before typing, then 2 is entered. The add raises it to the minimum of
        // 3 with a toast and stores 3.
        counter()!!.requestFocus()
        counter()!!.setText("2")
        AppDriver.click("加入采购车")
        assertTrue(AppDriver.waitFor { records("/index/cart").isNotEmpty() })
        assertTrue(ShadowToast.showedToast("订购数不能小于起采量3/件"))
        assertEquals("3", records("/index/cart").single()["goods_number"])
    }

    @Test
    fun anEmptiedCartShowsNoOldTotal() {
        val main = cartWithRice()
        assertTrue(AppDriver.waitFor { "¥68.00" in shown(main) })
        minus().performClick()
        assertTrue(AppDriver.waitFor { AppDriver.find("确定要从采购车中移除该商品吗？") != null })
        AppDriver.click("确定")
        assertTrue(AppDriver.waitFor { "暂无数据" in shown(main) })
        // An emptied cart shows no data text and neither the old total nor the order button.
        assertFalse(shown(main).toString(), "¥68.00" in shown(main) || "下单" in shown(main))
    }

    @Test
    fun aGoodsVideoUploadCompletesAndTheGoodsAreSavedWithIt() {
        // Opens the goods management tool and climbs from the goods name up to the row that holds
        // its action button.
        AppDriver.openTool("商品管理")
        assertTrue(AppDriver.waitFor { AppDriver.find("金龙鱼调和油 5L") != null })
        var row: View = AppDriver.find("金龙鱼调和油 5L")!!
        while (row.findViewById<View>(R.id.iv_add_cart_item) == null) row = row.parent as View
        row.findViewById<View>(R.id.iv_add_cart_item)!!.performClick()
        AppDriver.click("编辑")
        val form = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { AppDriver.find("共1项，点击查看") != null })
        val media = form.findViewById<DealerAddImage>(R.id.dv_add_goods_img)!!
        // The first tile of the media control offers a choice between picture and video. Picking
        // 视频 sends the picker a video file through pickFile.
        tiles(media).getChildAt(0).performClick()
        assertTrue(AppDriver.waitFor { AppDriver.find("视频") != null })
        AppDriver.click("视频")
        pickFile(form, "harvest.mp4")
        // the tile's upload mask is gone
        assertTrue(AppDriver.waitFor { media.adapter!!.data.any { it.mediaType == 2 && !it.is_up && it.progress == 100 } })
        AppDriver.click("保存")
        assertTrue(AppDriver.waitFor { form.isFinishing })
        // Saving closes the form without the retry toast. The saved goods record marks a video in
        // its goods_imgs JSON.
        assertFalse(ShadowToast.showedToast("有视频上传失败，正在重试"))
        val saved = records("/admin/goods/goods").first { it["goods_id"] == "502" }
        assertTrue(saved["goods_imgs"].toString(), saved["goods_imgs"].toString().contains("\"is_video\":1"))
    }

    @Test
    fun aLinkInsideAWebPageOpensInTheWebScreen() {
        val main = AppDriver.logIn()
        val search = openSearch(main)
        // Searching this word and closing the search makes the main screen show the test button,
        // which is awaited below.
        search.findViewById<EditText>(R.id.et_search)!!.setText("科技局测试")
        AppDriver.click("搜索")
        search.finish()
        AppDriver.closeFinished()
        val button = main.findViewById<View>(R.id.cv_main_test)!!
        assertTrue(AppDriver.waitFor { button.isShown })
        // Taps the button with a down and an up touch event 10 ms apart at (1,1), rather than
        // performClick.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
        AppDriver.next()
        assertTrue(AppDriver.waitFor { AppDriver.find("测试2") != null })
        AppDriver.click("测试2")
        val web = AppDriver.next()!!
        assertTrue(web is AppWebActivity)
        val page = web.findViewById<WebView>(com.jaldabex.library.base.R.id.web_view)!!
        // the host's part: the page's link is tapped
        val link = AppDriver.backend!!.url() + "report/week"
        // The page's WebViewClient must take over the link (returning true) and load it in the
        // same WebView, which becomes the last loaded URL.
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, link))
        assertEquals(link, shadowOf(page).lastLoadedUrl)
    }

    @Test
    fun settingsShowTheVersionAndTheUpdateCheckNamesIt() {
        val settings = openSettings()
        // The settings screen shows the version text, and the update check names that same version
        // in its toast.
        assertTrue(shown(settings).toString(), "V1.0.0" in shown(settings))
        AppDriver.click("检查更新", settings.window.decorView)
        assertTrue(AppDriver.waitFor { ShadowToast.getTextOfLatestToast() == "已是最新版本V1.0.0" })
    }
}
