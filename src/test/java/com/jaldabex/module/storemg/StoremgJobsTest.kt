/*
 * Drives the seller's shop-management and decoration screens end to end under Robolectric. Before
 * each test a backend is started. The test then taps through the running app by visible text and
 * checks both what the screens show and the records the backend now holds. The private helpers
 * wrap the recurring paths: the shop info screen, a decoration style, a banner or navigation link
 * picker, or a group's menu. Each returns the activity it reached, so the test can wait on it
 * finishing. New screens are taken with AppDriver.next and dropped with closeFinished or backTo,
 * and activity results are sometimes handed to the parent by hand.
 */
package com.jaldabex.module.storemg

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.jaldabex.module.storemg.activity.ShopCodeActivity
import com.jaldabex.module.storemg.activity.ShopInfoActivity
import com.jaldabex.module.storemg.adapter.furnish.ShopFurnishCellAdapter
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
import org.robolectric.shadows.ShadowToast
import stub.host.AppDriver

/** The seller's shop management (店铺管理) and decoration, run from the person tab's tool menu. */
@RunWith(RobolectricTestRunner::class)
class StoremgJobsTest {
    /**
     * A backend is started before every test and stopped after it, so each test reads the seeded
     * records rather than what an earlier test saved.
     */
    @Before
    fun setUp() {
        AppDriver.startBackend()
    }

    @After
    fun tearDown() {
        AppDriver.stopBackend()
        // Stopping Koin's global context lets the next test's app start its own; starting Koin
        // while one is already running fails.
        GlobalContext.stopKoin()
    }

    /**
     * A getter rather than a stored value: each read fetches the first Shop record anew.
     * Assertions made after a save therefore see the backend's current fields, and a write through
     * it, as in the new-shop test, changes the record the app will load.
     */
    private val shop get() = AppDriver.backend!!.records("/admin/shop/Shop")[0]

    /** 店铺管理 -> the shop row -> 店铺信息, once the shop has loaded. */
    private fun shopInfo(): Activity {
        AppDriver.openTool("店铺管理")
        // The shop list loads from the backend, so its row is waited for before tapping.
        AppDriver.waitFor { AppDriver.find("鲜达生鲜店") != null }
        tap("鲜达生鲜店")
        val info = AppDriver.next()!!
        assertTrue(info is ShopInfoActivity)
        // The seeded service number showing marks the info screen as filled from the backend; the
        // assert fails the test if it never shows.
        assertTrue(AppDriver.waitFor { AppDriver.find("13900000000") != null })
        return info
    }

    /** Taps what shows [text] once it is on screen (a pop-up lays its entries out on the next frame). */
    private fun tap(text: String) {
        AppDriver.waitFor { AppDriver.find(text) != null }
        AppDriver.click(text)
    }

    /** Scrolls the home style's cell list so the cell at [position] is at its top. */
    private fun reveal(home: Activity, position: Int) {
        val list = home.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_style)!!
        // Scrolling before the adapter holds the cell would leave nothing at that position, so the
        // count must exceed it first: position 3 needs at least 4 cells.
        AppDriver.waitFor { (list.adapter?.itemCount ?: 0) > position }
        (list.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).scrollToPositionWithOffset(position, 0)
    }

    private fun edit(screen: Activity, id: Int, text: String) {
        // setText replaces the whole value at once, and any text watcher, such as a length
        // counter, sees it immediately.
        screen.findViewById<EditText>(id)!!.setText(text)
    }

    /** The first text field in [view] (a dialog's window). */
    private fun field(view: View): EditText? {
        // Depth first: a shown EditText ends the search and any other leaf gives null. A group
        // tries its children in order until one yields a field, so hidden fields are passed over.
        if (view is EditText && view.isShown) return view
        if (view !is ViewGroup) return null
        return (0 until view.childCount).firstNotNullOfOrNull { field(view.getChildAt(it)) }
    }

    /** Ticks the goods row showing [name] (its round check mark), as a person would. */
    private fun tick(name: String) {
        // When the name isn't on screen, the test fails with every text now shown, so the failure
        // itself tells what was there instead.
        var row: View? = AppDriver.find(name) ?: throw AssertionError("no goods $name: ${AppDriver.texts()}")
        // The check mark is not the text view itself, so parents are climbed until one holds an
        // iv_status view.
        while (row!!.findViewById<View>(R.id.iv_status) == null) row = row.parent as View
        row.findViewById<View>(R.id.iv_status)!!.performClick()
    }

    /** Taps the word [word] of a pop-up menu whose entries are links in one text. */
    private fun tapMenu(word: String) {
        // Windows are searched newest first, so when a screen underneath also has a spanned text
        // with the word, the pop-up on top is the one used.
        val menu = AppDriver.windows().reversed().flatMap { all(it) }
            .filterIsInstance<android.widget.TextView>().first { it.text.contains(word) && it.text is android.text.Spanned }
        val text = menu.text as android.text.Spanned
        // Only the word's first character is needed to find its span; text.indexOf gives the
        // position of the word's first occurrence.
        val at = text.indexOf(word)
        // A click on the TextView can't choose one entry of several links in one text, so the
        // ClickableSpan under the word is invoked directly with the menu as its view.
        text.getSpans(at, at + 1, android.text.style.ClickableSpan::class.java).first().onClick(menu)
    }

    /**
     * Pre-order list of the view and every descendant, used to search a whole window for views by
     * type or id.
     */
    private fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    /** 首页样式 -> 轮播图 -> the first banner's link -> [kind]: the picker of that kind. */
    private fun bannerLink(kind: String): Activity {
        decoration("首页样式")
        assertTrue(AppDriver.waitFor { AppDriver.find("轮播图") != null })
        tap("轮播图")
        // The banner list screen is only passed through here; the picker started from it is what
        // the caller gets.
        AppDriver.next()!!
        assertTrue(AppDriver.waitFor { AppDriver.find("东北珍珠米 5kg") != null })
        tap("东北珍珠米 5kg")
        tap(kind)
        return AppDriver.next()!!
    }

    /** The group list a banner links to. */
    private fun groups(): Activity {
        val groups = bannerLink("分组")
        // The seeded group 当季水果 showing means the group list has loaded.
        assertTrue(AppDriver.waitFor { AppDriver.find("当季水果") != null })
        return groups
    }

    /** Opens the menu of the group row showing [name]. */
    private fun groupMenu(name: String) {
        var row: View? = null
        // The row is looked up inside the wait, so each poll starts again from the current view
        // tree. The as? cast turns the climb past the root into null, and the poll simply tries
        // again.
        AppDriver.waitFor {
            row = AppDriver.find(name)
            while (row != null && row!!.findViewById<View>(R.id.iv_setting) == null) row = row!!.parent as? View
            row != null
        }
        row!!.findViewById<View>(R.id.iv_setting)!!.performClick()
        // A condition that never holds makes waitFor run out its 500 ms, giving the pop-up menu
        // time to lay out its entries before tapMenu searches it.
        AppDriver.waitFor(500) { false }
    }

    /** The goods count shown on the group row showing [name]. */
    private fun groupCount(name: String): String {
        var row = AppDriver.find(name)!!
        // The group name and its count are separate views, so the climb stops at the first parent
        // holding tv_count.
        while (row.findViewById<View>(R.id.tv_count) == null) row = row.parent as View
        return row.findViewById<android.widget.TextView>(R.id.tv_count)!!.text.toString()
    }

    /** Hands the result [child] finished with to [parent], as the system does. */
    private fun returnResult(parent: Activity, child: Activity) {
        // Only a finished child has a result to hand over. Robolectric records the child's result
        // code and intent on its shadow without delivering them, so they are passed to the
        // parent's receiveResult, which calls its onActivityResult.
        assertTrue(child.isFinishing)
        val result = org.robolectric.Shadows.shadowOf(child)
        org.robolectric.Shadows.shadowOf(parent).receiveResult(child.intent, result.resultCode, result.resultIntent)
        AppDriver.closeFinished()
    }

    /** Lets the buttons' double-tap guard (half a second) pass before the same button is tapped again. */
    private fun pause() {
        // 600 ms clears the half-second guard with room to spare; a repeat tap within 500 ms may
        // be ignored by the screen.
        AppDriver.waitFor(600) { false }
    }

    /** 首页样式 -> 导航 -> the seed entry 当季水果 -> the link kind [kind]: answers the home style and the navigation editor. */
    private fun navigationLink(kind: String): Pair<Activity, Activity> {
        val home = decoration("首页样式")
        assertTrue(AppDriver.waitFor { AppDriver.find("导航") != null })
        tap("导航")
        val nav = AppDriver.next()!!
        // The check runs on the navigation editor's own window, so the same text on the home style
        // underneath can't satisfy it early.
        assertTrue(AppDriver.waitFor { "当季水果" in AppDriver.texts(nav.window.decorView) })
        tap("当季水果")
        tap(kind)
        return home to nav
    }

    /** 店铺管理 -> 店铺装修 -> the style named [style]. */
    private fun decoration(style: String): Activity {
        AppDriver.openTool("店铺管理")
        tap("店铺装修")
        // Each step opens a new screen: next() follows 店铺装修 and then the style, and only the style
        // screen is returned.
        AppDriver.next()!!
        tap(style)
        return AppDriver.next()!!
    }

    @Test
    fun shopNameIsSavedAndShownOnTheInfoScreen() {
        shopInfo()
        tap("店铺名称")
        val name = AppDriver.next()!!
        // The name screen opens holding the seeded name.
        assertEquals("鲜达生鲜店", name.findViewById<EditText>(R.id.et_shop_name)!!.text.toString())
        edit(name, R.id.et_shop_name, "鲜达优选")
        tap("保存")
        // Saving finishes the name screen. The info screen then shows the new name, and the stored
        // record is checked last.
        assertTrue(AppDriver.waitFor { name.isFinishing })
        AppDriver.closeFinished()
        assertTrue(AppDriver.waitFor { AppDriver.find("鲜达优选") != null })
        assertEquals("鲜达优选", shop["shop_name"])
    }

    @Test
    fun anEmptyOrTooLongNameShowsItsMessageAndSendsNothing() {
        shopInfo()
        tap("店铺名称")
        val name = AppDriver.next()!!
        edit(name, R.id.et_shop_name, "")
        tap("保存")
        assertEquals("未输入", ShadowToast.getTextOfLatestToast())
        // 21 characters, one over the limit: the counter reads 21/20 as soon as the text is set.
        edit(name, R.id.et_shop_name, "一二三四五六七八九十一二三四五六七八九十一")
        assertTrue("21/20" in AppDriver.texts())
        // The first save tap started the double-tap guard, so the second tap waits past it.
        pause()
        tap("保存")
        assertEquals("输入名称超过20字", ShadowToast.getTextOfLatestToast())
        assertFalse(name.isFinishing)
        // Neither rejected name reached the edit endpoint, and the record keeps the seeded name.
        assertFalse(AppDriver.sent("/admin/shop/Shop/shopEdit"))
        assertEquals("鲜达生鲜店", shop["shop_name"])
    }

    @Test
    fun shopBriefIsSavedAndShown() {
        shopInfo()
        tap("店铺简介")
        val brief = AppDriver.next()!!
        // The seeded brief is four characters long, so the counter opens at 4/50.
        assertTrue("4/50" in AppDriver.texts())
        edit(brief, R.id.et_shop_desc, "产地直采，当日送达")
        tap("保存")
        assertTrue(AppDriver.waitFor { brief.isFinishing })
        AppDriver.closeFinished()
        assertTrue(AppDriver.waitFor { AppDriver.find("产地直采，当日送达") != null })
        assertEquals("产地直采，当日送达", shop["shop_desc"])
    }

    @Test
    fun servicePhoneIsSavedAndShown() {
        shopInfo()
        tap("客服电话")
        val phone = AppDriver.next()!!
        edit(phone, R.id.et_service_phone, "057188886666")
        tap("保存")
        assertTrue(AppDriver.waitFor { phone.isFinishing })
        AppDriver.closeFinished()
        assertTrue(AppDriver.waitFor { AppDriver.find("057188886666") != null })
        // The value is stored under service_mobile, the same field the info screen shows.
        assertEquals("057188886666", shop["service_mobile"])
    }

    @Test
    fun openingHoursArePickedAndSaved() {
        shopInfo()
        tap("营业时间")
        val time = AppDriver.next()!!
        // The time screen opens with the seeded 08:00 and 20:00; tapping the end time opens a
        // wheel dialog.
        assertTrue("08:00" in AppDriver.texts() && "20:00" in AppDriver.texts())
        tap("20:00")
        assertTrue(AppDriver.waitFor { AppDriver.find("确定") != null })
        // the hour wheel turned from 20 to 21, as a swipe would
        val hour = all(AppDriver.windows().last()).filterIsInstance<android.widget.NumberPicker>().first()
        // Setting NumberPicker.value from code doesn't notify its listener. The private listener
        // is therefore read by reflection and called with old 20 and new 21, so the screen learns
        // of the change.
        val turned = android.widget.NumberPicker::class.java.getDeclaredField("mOnValueChangeListener")
            .apply { isAccessible = true }.get(hour) as android.widget.NumberPicker.OnValueChangeListener
        hour.value = 21
        turned.onValueChange(hour, 20, 21)
        tap("确定")
        tap("保存")
        assertTrue(AppDriver.waitFor { time.isFinishing })
        // The record holds start and end separately, while the info screen shows them joined by a
        // comma, as 08:00,21:00.
        assertEquals("08:00", shop["business_hours_start"])
        assertEquals("21:00", shop["business_hours_end"])
        AppDriver.closeFinished()
        assertTrue(AppDriver.waitFor { AppDriver.find("08:00,21:00") != null })
    }

    @Test
    fun theEndPickerOfANewShopOpensAnHourAndAMinuteAfterTheStart() {
        // Clearing the stored hours gives a shop with none set, so the end picker has no saved end
        // time to start from.
        shop["business_hours"] = ""
        shopInfo()
        tap("营业时间")
        val time = AppDriver.next()!!
        time.findViewById<View>(R.id.tv_start_time)!!.performClick()
        // pickDate(8, 30) sets the start to 08:30.
        AppDriver.pickDate(8, 30)
        assertTrue(AppDriver.waitFor { AppDriver.find("08:30") != null })
        pause()
        time.findViewById<View>(R.id.tv_end_time)!!.performClick()
        // The end wheels open one hour and one minute after the start: 8:30 gives 9 and 31.
        // Confirming them unturned yields 09:31.
        assertEquals(listOf(9, 31), AppDriver.wheels().map { it.value })
        AppDriver.pickDate()
        assertTrue(AppDriver.waitFor { AppDriver.find("09:31") != null })
    }

    @Test
    fun houseNumberIsTypedInItsDialogAndSaved() {
        shopInfo()
        tap("3幢101")
        assertTrue(AppDriver.waitFor { AppDriver.find("输入地址") != null })
        // The address dialog is the last window open; its text field is found in it and filled
        // directly.
        field(AppDriver.windows().last())!!.setText("5幢202")
        tap("确定")
        // Waits until both the screen and the record show the new number, then checks that the
        // street address kept its seeded value.
        assertTrue(AppDriver.waitFor { AppDriver.find("5幢202") != null && "5幢202" == shop["house_number"] })
        assertEquals("文三路100号", shop["operating_address"])
    }

    @Test
    fun theLocationScreenShowsWhereTheDeviceIs() {
        // The property sets the device location the screen shows. It is cleared in finally, so a
        // failed assert can't leave it set for later tests.
        System.setProperty("tencent.location", "29.87,121.55,浙江省,宁波市,鄞州区,天童路1号")
        try {
            shopInfo()
            tap("店铺地址")
            val search = AppDriver.next()!!
            assertTrue(AppDriver.waitFor { "宁波市" in AppDriver.texts(search.window.decorView) })
        } finally {
            System.clearProperty("tencent.location")
        }
    }

    @Test
    fun anAddressFoundBySearchBecomesTheShopsAddress() {
        // Two places separated by ';'. Searching 天一 must match only the first, and picking it
        // copies its city, name and street into the shop's city, address and house number.
        System.setProperty("tencent.places", "天一广场,中山东路188号,浙江省,宁波市,海曙区,29.87,121.55;西湖,龙井路1号,浙江省,杭州市,西湖区,30.24,120.14")
        try {
            shopInfo()
            tap("店铺地址")
            val search = AppDriver.next()!!
            edit(search, R.id.et_search, "天一")
            assertTrue(AppDriver.waitFor { "天一广场" in AppDriver.texts(search.window.decorView) })
            assertFalse("西湖" in AppDriver.texts(search.window.decorView))
            tap("天一广场")
            assertTrue(AppDriver.waitFor { search.isFinishing })
            assertEquals("宁波市", shop["operating_city"])
            assertEquals("天一广场", shop["operating_address"])
            assertEquals("中山东路188号", shop["house_number"])
        } finally {
            System.clearProperty("tencent.places")
        }
    }

    @Test
    fun choosingAPosterTemplateSavesIt() {
        AppDriver.openTool("店铺管理")
        tap("店铺海报")
        AppDriver.next()!!
        // Templates load from the backend; tapping one saves it at once, with no save button.
        assertTrue(AppDriver.waitFor { AppDriver.find("模板二") != null })
        tap("模板二")
        assertTrue(AppDriver.waitFor { "模板二" == shop["template_name"] })
        // the reloaded templates mark the second one as in use, and the first one no longer
        fun marked(name: String): Boolean {
            // Climbs from the template name to the row holding its image_sel mark.
            var row = AppDriver.find(name)!!
            while (row.findViewById<View>(R.id.image_sel) == null) row = row.parent as View
            val mark = row.findViewById<android.widget.ImageView>(R.id.image_sel)!!.drawable
            // The mark's drawable is compared by the resource id Robolectric records on its
            // shadow, which only the selected image matches.
            return org.robolectric.Shadows.shadowOf(mark).createdFromResId == R.drawable.storemg_shop_iv_true
        }
        // Both marks are waited on, since they change only once the templates reload.
        assertTrue(AppDriver.waitFor { marked("模板二") && !marked("模板一") })
    }

    @Test
    fun theGoodsListStyleShowsTheTemplateInUseAndSavesAnother() {
        decoration("商品列表样式")
        // 正在使用 labels the template the shop holds; the last window is kept so the label can be
        // checked after the save.
        assertTrue(AppDriver.waitFor { "正在使用" in AppDriver.texts() })
        val style = AppDriver.windows().last()
        tap("模板二")
        // The choice is stored as value 2 under the code good_list_template_use.
        assertTrue(AppDriver.waitFor { "2" == shop["value"] })
        assertEquals("good_list_template_use", shop["code"])
        // the screen shows what the shop now holds: the second template in use
        assertTrue(AppDriver.waitFor { style.findViewById<android.widget.TextView>(R.id.tv_two)?.text == "正在使用" })
    }

    @Test
    fun aHomeBlockSwitchedOffStaysOffWhenTheStyleIsOpenedAgain() {
        val home = decoration("首页样式")
        val cells = home.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_style)!!
        // The first cell's holder exists only once the list has laid it out.
        assertTrue(AppDriver.waitFor { cells.findViewHolderForAdapterPosition(0) != null })
        // The first block's open-status toggle stops it through the temporaryActivityAdvertStop
        // endpoint.
        cells.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_cell_openstatus)!!.performClick()
        assertTrue(AppDriver.waitFor { AppDriver.sent("/admin/shop/Shop/temporaryActivityAdvertStop") })
        home.finish()
        AppDriver.closeFinished()
        // Lets the guard pass and runs main-looper tasks due within 600 ms, so the tap on 首页样式
        // opens a fresh style screen.
        pause()
        org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS)
        tap("首页样式")
        val again = AppDriver.next()!!
        val shown = again.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_style)!!
        // The adapter's data is checked rather than the view, so the pass depends on the reloaded
        // block carrying isDisable 1.
        assertTrue(AppDriver.waitFor { (shown.adapter as ShopFurnishCellAdapter).data.firstOrNull()?.isDisable == 1 })
    }

    @Test
    fun aHomeBannerLinksToPickedGoodsAndIsSaved() {
        decoration("首页样式")
        assertTrue(AppDriver.waitFor { AppDriver.find("轮播图") != null })
        tap("轮播图")
        val banners = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { AppDriver.find("东北珍珠米 5kg") != null })
        // Tapping the banner's goods opens its link chooser, and 商品 starts the goods picker.
        tap("东北珍珠米 5kg")
        tap("商品")
        val goods = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { AppDriver.find("金龙鱼调和油 5L") != null })
        tick("金龙鱼调和油 5L")
        tap("确定")
        // 确定 finishes the picker at once, with no request to wait on.
        assertTrue(goods.isFinishing)
        AppDriver.closeFinished()
        assertTrue(AppDriver.waitFor { AppDriver.find("金龙鱼调和油 5L") != null })
        tap("保存")
        assertTrue(AppDriver.waitFor { banners.isFinishing })
        AppDriver.closeFinished()
        // opened again, the banner links to the goods picked
        tap("轮播图")
        AppDriver.next()!!
        assertTrue(AppDriver.waitFor { AppDriver.find("金龙鱼调和油 5L") != null })
        // The former goods no longer shows, so the banner's link was replaced, not added to.
        assertTrue(AppDriver.find("东北珍珠米 5kg") == null)
    }

    @Test
    @Config(qualifiers = "h800dp")
    fun theBannerGoodsPickerFindsGoodsByPartOfTheirNameAndSortsBySalesOrPriceEachWay() {
        // The taller screen lets every goods row lay out, so all names can be read at once.
        val goods = bannerLink("商品")
        // 商品管理's goods on sale, as it holds them
        val (rice, oil, coffee) = listOf("东北珍珠米 5kg", "金龙鱼调和油 5L", "云南小粒咖啡 500g")
        // Keeps only the known goods names, in screen order; the fourth name is listed so that its
        // showing at all fails the check.
        val shown = { AppDriver.texts(goods.window.decorView).filter { it in listOf(rice, oil, coffee, "农夫山泉 550ml*24") } }
        assertTrue(AppDriver.waitFor { shown() == listOf(rice, oil, coffee) })
        // The rice row shows its 18 sold and its rating.
        assertTrue("已售18 \t 100%好评" in AppDriver.texts(goods.window.decorView))
        goods.findViewById<EditText>(R.id.et_input_content)!!.setText("调和")
        goods.findViewById<View>(R.id.tv_search_action)!!.performClick()
        // Searching a part of a name, 调和, leaves only the oil.
        assertTrue(AppDriver.waitFor { shown() == listOf(oil) })
        // each tap turns the way: ascending (已售6, 18, 35; ￥39.90, 59.00, 68.00) first, then descending
        for ((sort, order) in listOf("销量" to listOf(coffee, rice, oil), "销量" to listOf(oil, rice, coffee),
                "价格" to listOf(rice, oil, coffee), "价格" to listOf(coffee, oil, rice))) {
            // The click is limited to the picker's own window; each assert carries its sort word,
            // so a failure names the tap that went wrong.
            AppDriver.click(sort, goods.window.decorView)
            assertTrue(sort, AppDriver.waitFor { shown() == order })
        }
        // only 东北珍珠米 carries a tag, whichever row it moved to
        assertEquals(1, AppDriver.texts(goods.window.decorView).count { it == "热销" })
    }

    @Test
    fun aNavigationImageGetsAGroupLinkAndIsSaved() {
        // The seeded entry 当季水果 gets the group 粮油调味 as its link.
        val (home, nav) = navigationLink("分组")
        val groups = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { AppDriver.find("粮油调味") != null })
        tap("粮油调味")
        tap("确定")
        assertTrue(groups.isFinishing)
        AppDriver.closeFinished()
        tap("保存")
        assertTrue(AppDriver.waitFor { nav.isFinishing })
        val saved = shop["navigate"].toString()
        // The entry keeps its image and links to that group's id, 32.
        assertTrue(saved, saved.contains("nav/fruit.png") && saved.contains("\"link_id\":32"))
        // backTo returns to the home style, which shows the entry under the name of its new group.
        AppDriver.backTo(home)
        // the home style now shows the new entry, named after its group
        assertTrue(AppDriver.waitFor { "粮油调味" in AppDriver.texts() })
    }

    @Test
    fun aNavigationImageLinksToAPickedTag() {
        val (home, nav) = navigationLink("标签")
        val tags = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { AppDriver.find("热销") != null })
        tap("热销")
        // The tag screen is confirmed through its tv_sure view.
        tags.findViewById<View>(R.id.tv_sure)!!.performClick()
        assertTrue(tags.isFinishing)
        AppDriver.closeFinished()
        tap("保存")
        assertTrue(AppDriver.waitFor { nav.isFinishing })
        AppDriver.backTo(home)
        assertTrue(AppDriver.waitFor { "热销" in AppDriver.texts(home.window.decorView) })
    }

    @Test
    fun aGoodsGroupIsAddedWithPickedGoodsAndFoundInTheList() {
        val groups = groups()
        tap("+ 新建分组")
        val add = AppDriver.next()!!
        tap("添加")
        // Adding with no name only toasts; nothing is sent to group/add.
        assertEquals("分组名称必须填写", ShadowToast.getTextOfLatestToast())
        assertFalse(AppDriver.sent("/admin/goods/group/add"))
        edit(add, R.id.et_group_name, "休闲零食")
        tap("分组商品")
        AppDriver.next()!!
        assertTrue(AppDriver.waitFor { AppDriver.find("金龙鱼调和油 5L") != null })
        tick("金龙鱼调和油 5L")
        tap("确定")
        AppDriver.closeFinished()
        // The add screen counts the one goods picked once the picker has closed.
        assertTrue(AppDriver.waitFor { add.findViewById<android.widget.TextView>(R.id.tv_group_goods_count)!!.text == "1" })
        // The first 添加 tap started the double-tap guard.
        pause()
        tap("添加")
        assertTrue(AppDriver.waitFor { add.isFinishing })
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        AppDriver.closeFinished()
        // The new group is the last group record; its goods are stored as a JSON list holding the
        // oil's goods_id 502.
        val record = AppDriver.backend!!.records("/admin/goods/group").last()
        assertEquals("休闲零食", record["group_name"])
        assertEquals("[{\"goods_id\":502}]", record["goods_ids"])
        // The search box is a compound view: its text field is found inside it, and the search
        // runs through the IME search action.
        val search = field(groups.findViewById<View>(R.id.dst_search)!!)!!
        search.setText("零食")
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        assertTrue(AppDriver.waitFor { AppDriver.texts(groups.window.decorView).let { "休闲零食" in it && "当季水果" !in it } })
        // the new group counts the goods picked for it
        assertEquals("1", groupCount("休闲零食"))
    }

    @Test
    fun aGoodsGroupIsRenamedFromItsMenu() {
        groups()
        groupMenu("当季水果")
        // 编辑 is a link inside the one-text menu, so tapMenu invokes its span.
        tapMenu("编辑")
        val edit = AppDriver.next()!!
        assertEquals("当季水果", edit.findViewById<EditText>(R.id.et_group_name)!!.text.toString())
        edit(edit, R.id.et_group_name, "时令水果")
        tap("确认")
        assertTrue(AppDriver.waitFor { edit.isFinishing })
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        // Group 31 is the seeded 当季水果, found by id since its name changed.
        assertEquals("时令水果", AppDriver.backend!!.records("/admin/goods/group").first { it["id"] == "31" }["group_name"])
    }

    // a screen tall enough for both goods rows, each with its tags' margins
    @Test
    @Config(qualifiers = "w320dp-h640dp")
    fun aGroupsGoodsAreListedAndMoreAreAddedToIt() {
        groups()
        groupMenu("当季水果")
        tapMenu("管理商品")
        val manager = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { AppDriver.find("东北珍珠米 5kg") != null })
        // The manager lists only the group's goods: the rice is there, the oil is not.
        assertTrue(AppDriver.find("金龙鱼调和油 5L") == null)
        tap("添加商品")
        val chooser = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { "金龙鱼调和油 5L" in AppDriver.texts(chooser.window.decorView) })
        // The chooser offers only goods outside the group, so the rice, already in it, is absent.
        assertFalse("东北珍珠米 5kg" in AppDriver.texts(chooser.window.decorView))
        tick("金龙鱼调和油 5L")
        tap("保存")
        val group = AppDriver.backend!!.records("/admin/goods/group").first { it["id"] == "31" }
        // The save sends only the added goods, the oil's 502, for group 31 and keeps the group's
        // name.
        assertTrue(AppDriver.waitFor { group["goods_ids"] == "[{\"goods_id\":502}]" })
        assertEquals("当季水果", group["group_name"])
        assertFalse(manager.isFinishing)
        // back on the manager (the chooser stays open after saving), the group's goods now hold the added one too
        chooser.finish()
        AppDriver.backTo(manager)
        assertTrue(AppDriver.waitFor { AppDriver.texts(manager.window.decorView).containsAll(listOf("东北珍珠米 5kg", "金龙鱼调和油 5L")) })
    }

    @Test
    fun theGoodsManagerSavesTheGroupsGoods() {
        groups()
        groupMenu("粮油调味")
        tapMenu("管理商品")
        val manager = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { AppDriver.find("金龙鱼调和油 5L") != null })
        // Group 32 already holds the oil, so confirming without changes sends its one goods, 502.
        tap("确定")
        val group = AppDriver.backend!!.records("/admin/goods/group").first { it["id"] == "32" }
        assertTrue(AppDriver.waitFor { group["goods_ids"] == "[{\"goods_id\":502}]" })
        assertEquals("粮油调味", group["group_name"])
    }

    @Test
    fun goodsRemovedFromAGroupLeaveItsCount() {
        val groups = groups()
        // The seeded 当季水果 starts with one goods, the rice.
        assertEquals("1", groupCount("当季水果"))
        groupMenu("当季水果")
        tapMenu("管理商品")
        val manager = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { AppDriver.find("东北珍珠米 5kg") != null })
        tap("移除商品")
        val remove = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { "东北珍珠米 5kg" in AppDriver.texts(remove.window.decorView) })
        tick("东北珍珠米 5kg")
        // The same words on the removal screen confirm the removal of the ticked goods.
        tap("移除商品")
        val rice = AppDriver.backend!!.records("/admin/goods/goods").first { it["goods_name"] == "东北珍珠米 5kg" }
        // Removal clears the rice's group_id to an empty string, while the oil stays in group 32.
        assertTrue(AppDriver.waitFor { rice["group_id"] == "" })
        assertEquals("32", AppDriver.backend!!.records("/admin/goods/goods").first { it["goods_name"] == "金龙鱼调和油 5L" }["group_id"])
        // back on the group list, the group counts no goods
        remove.finish()
        manager.finish()
        AppDriver.backTo(groups)
        assertTrue(AppDriver.waitFor { groupCount("当季水果") == "0" })
        assertEquals("1", groupCount("粮油调味"))
    }

    @Test
    fun anActivityAdvertGetsANewLinkAndIsSaved() {
        // The advert block is the cell at position 3 and must be scrolled into view before 编辑广告
        // can be found.
        reveal(decoration("首页样式"), 3)
        assertTrue(AppDriver.waitFor { AppDriver.find("编辑广告") != null })
        tap("编辑广告")
        val ad = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { AppDriver.find("东北珍珠米 5kg") != null })
        // The seeded advert image links to the rice; here its link becomes the group 当季水果.
        tap("东北珍珠米 5kg")
        tap("分组")
        AppDriver.next()!!
        assertTrue(AppDriver.waitFor { AppDriver.find("当季水果") != null })
        tap("当季水果")
        tap("确定")
        AppDriver.closeFinished()
        assertTrue(AppDriver.waitFor { AppDriver.find("当季水果") != null })
        tap("完成")
        assertTrue(AppDriver.waitFor { ad.isFinishing })
        val advert = shop["advert"].toString()
        // The saved advert keeps its image and now links to group 31.
        assertTrue(advert, advert.contains("\"link_id\":31") && advert.contains("ad/rice.png"))
        // The block id and start time are kept from the seeded advert.
        assertEquals("7", shop["block_id"])
        assertEquals("2027-01-01 00:00:00", shop["start_time"])
        AppDriver.closeFinished()
        // opened again, the advert links to the group
        tap("编辑广告")
        val again = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { "当季水果" in AppDriver.texts(again.window.decorView) })
        // The rice no longer shows, so the link was replaced.
        assertFalse("东北珍珠米 5kg" in AppDriver.texts(again.window.decorView))
    }

    @Test
    @Config(qualifiers = "h800dp")
    fun aNewActivityNeedsItsSloganAndIsSavedWithPickedTimeAndGoods() {
        val home = decoration("首页样式")
        // The activity block is the cell at position 4, after the advert.
        reveal(home, 4)
        assertTrue(AppDriver.waitFor { AppDriver.find("+ 新建营销活动") != null })
        tap("+ 新建营销活动")
        val edit = AppDriver.next()!!
        // A new activity starts with the block name 热卖推荐1.
        assertTrue("热卖推荐1" in AppDriver.texts())
        tap("保存")
        assertEquals("请输入活动标语", ShadowToast.getTextOfLatestToast())
        // Without a slogan the save toasts and sends nothing to temporaryActivitySetting.
        assertFalse(AppDriver.sent("/admin/shop/Shop/temporaryActivitySetting"))

        tap("活动标语")
        assertTrue(AppDriver.waitFor { AppDriver.find("确定") != null })
        field(AppDriver.windows().last())!!.setText("年货低至五折")
        tap("确定")
        tap("活动期限")
        val time = AppDriver.next()!!
        tap("开始时间")
        tap("确定")
        tap("结束时间")
        tap("确定")
        tap("保存")
        // The time screen's default start and end are confirmed; its result reaches the edit
        // screen only through returnResult.
        returnResult(edit, time)
        tap("活动商品")
        val goods = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { AppDriver.find("东北珍珠米 5kg") != null })
        // Ticking a second goods right after the first would fall within the double-tap guard,
        // hence the pause before the next tick.
        tick("东北珍珠米 5kg")
        // a goods saved with 市场价 left empty
        pause()
        tick("云南小粒咖啡 500g")
        tap("确定")
        returnResult(edit, goods)
        assertTrue(AppDriver.waitFor { AppDriver.find("东北珍珠米 5kg") != null })
        // 商品价格 picks the template that shows prices, the one the block later draws.
        tap("商品价格")
        pause()
        tap("保存")
        assertTrue(AppDriver.waitFor { edit.isFinishing })
        assertEquals("热卖推荐1", shop["block_name"])
        assertEquals("年货低至五折", shop["item_name"])
        // The saved goods list includes the rice's id, 501.
        assertTrue(shop["goods_list"].toString(), shop["goods_list"].toString().contains("501"))
        // Both times share one format, so comparing them as strings orders them in time.
        assertTrue(shop["start_time"].toString().isNotEmpty() && shop["end_time"].toString() > shop["start_time"].toString())
        AppDriver.backTo(home)
        // the home style lists the new activity beside the seeded one
        assertTrue(AppDriver.waitFor { "年货低至五折" in AppDriver.texts() })
        var row = AppDriver.find("年货低至五折")!!
        // Climbs to the activity row holding its goods list, rv. The picked rice at ¥39.90 and
        // coffee at ¥68.00 must both show there.
        while (row.findViewById<View>(R.id.rv) == null) row = row.parent as View
        // its block shows the goods as the template picked says: their prices
        assertTrue(AppDriver.texts(row).toString(), AppDriver.texts(row).containsAll(listOf("¥39.90", "¥68.00")))
        // opened again, the activity shows its goods by name
        row.findViewById<View>(R.id.tv_insert_ad)!!.performClick()
        AppDriver.next()!!
        assertTrue(AppDriver.waitFor { AppDriver.find("东北珍珠米 5kg") != null })
    }

    @Test
    @Config(qualifiers = "h800dp")
    fun theHomeStyleAndBannerShowTheirGoodsAsGoodsManagementHoldsThemNow() {
        val main = AppDriver.personTab()
        // The first step is clicked inside the person tab's ll_wdyy area, and each later step is
        // tapped on the screen it opened. Every screen is returned in order, so close can finish
        // them all.
        fun open(vararg path: String): List<Activity> {
            AppDriver.click(path[0], main.findViewById(R.id.ll_wdyy))
            return listOf(AppDriver.next()!!) + path.drop(1).map { tap(it); AppDriver.next()!! }
        }
        fun goodsMenu(name: String, entry: String) {
            assertTrue(AppDriver.waitFor { AppDriver.find(name) != null })
            var row = AppDriver.find(name)!!
            // The row's iv_add_cart_item view opens that goods' menu.
            while (row.findViewById<View>(R.id.iv_add_cart_item) == null) row = row.parent as View
            row.findViewById<View>(R.id.iv_add_cart_item)!!.performClick()
            tap(entry)
        }
        fun close(screens: List<Activity>) {
            screens.forEach { it.finish() }
            AppDriver.backTo(main)
            pause()
        }
        val goods = open("商品管理")
        goodsMenu("东北珍珠米 5kg", "编辑")
        val form = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { "北大荒" in AppDriver.texts() })
        // The name field sits inside a compound view, so field finds its EditText.
        field(form.findViewById(R.id.dv_goods_name)!!)!!.setText("东北珍珠米 10kg")
        tap("保存")
        assertTrue(AppDriver.waitFor { form.isFinishing })
        close(goods)
        // the seeded activity and banner hold the rice: they show its new name
        var shown = open("店铺管理", "店铺装修", "首页样式")
        // The home style shows the goods under the name just saved in goods management.
        assertTrue(AppDriver.waitFor { "东北珍珠米 10kg" in AppDriver.texts(shown.last().window.decorView) })
        tap("轮播图")
        val banners = AppDriver.next()!!
        assertTrue(AppDriver.waitFor { "东北珍珠米 10kg" in AppDriver.texts(banners.window.decorView) })
        close(shown + banners)
        // taken off sale, it leaves the activity's block
        val again = open("商品管理")
        // 下架 takes the rice off sale, and it leaves the on-sale list.
        goodsMenu("东北珍珠米 10kg", "下架")
        assertTrue(AppDriver.waitFor { AppDriver.find("东北珍珠米 10kg") == null })
        close(again)
        shown = open("店铺管理", "店铺装修", "首页样式")
        // The seeded activity 年货专区 still shows, now without the rice.
        assertTrue(AppDriver.waitFor { "年货专区" in AppDriver.texts(shown.last().window.decorView) })
        assertFalse("东北珍珠米 10kg" in AppDriver.texts(shown.last().window.decorView))
    }

    @Test
    fun aPickedQrCodeIsUploadedAndSavedOnLeaving() {
        val info = shopInfo()
        // The seeded shop has no QR code set.
        assertTrue(AppDriver.waitFor { AppDriver.find("未设置") != null })
        tap("公众号二维码")
        val code = AppDriver.next()!!
        code.findViewById<View>(R.id.rl_code)!!.performClick()
        // Tapping the code area starts a content picker for a result; its intent is taken from the
        // shadow so the reply can name it.
        val picker = org.robolectric.Shadows.shadowOf(code).nextStartedActivityForResult
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, picker.intent.action)
        // A real 40x40 PNG is written, so the upload is given a decodable image.
        val image = java.io.File(code.cacheDir, "qr.png")
        image.outputStream().use {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }
        org.robolectric.Shadows.shadowOf(code).receiveResult(picker.intent, Activity.RESULT_OK,
            android.content.Intent().setData(android.net.Uri.fromFile(image)))
        // back once the upload has answered
        assertTrue(AppDriver.waitFor { (code as ShopCodeActivity).imageStr.contains("/files/") })
        // Leaving through back is what saves the code.
        code.findViewById<View>(R.id.iv_back)!!.performClick()
        assertTrue(AppDriver.waitFor { code.isFinishing })
        assertTrue(AppDriver.waitFor { shop["shop_wx_img"].toString().contains("/files/") })
        assertTrue(AppDriver.waitFor { AppDriver.find("已设置") != null })
        // Back on the info screen, which shows 已设置 and stays open.
        assertFalse(info.isFinishing)
    }

    @Test
    fun morePhotosAreAddedToTheShopsPhotos() {
        shopInfo()
        tap("门店照片")
        val photos = AppDriver.next()!!
        // The add tile counts photos against the limit: two seeded out of nine.
        tap("添加\n图片\n2 / 9")
        val picker = org.robolectric.Shadows.shadowOf(photos).nextStartedActivityForResult
        val image = java.io.File(photos.cacheDir, "front2.png")
        image.outputStream().use {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }
        org.robolectric.Shadows.shadowOf(photos).receiveResult(picker.intent, Activity.RESULT_OK,
            android.content.Intent().setData(android.net.Uri.fromFile(image)))
        // The tile moves to 3 / 9, and the image has gone to uploadImage.
        assertTrue(AppDriver.waitFor { AppDriver.find("添加\n图片\n3 / 9") != null && AppDriver.sent("/admin/index/upload/uploadImage") })
        AppDriver.settle()
        tap("保存")
        assertTrue(AppDriver.waitFor { photos.isFinishing })
        // The stored list holds three entries, shown on the info screen as 3张.
        assertEquals(3, (shop["shop_img"] as List<*>).size)
        AppDriver.closeFinished()
        assertTrue(AppDriver.waitFor { "3张" in AppDriver.texts() })
    }

    @Test
    fun aRemovedShopPhotoIsLeftOutWhenSaved() {
        shopInfo()
        assertTrue("2张" in AppDriver.texts())
        tap("门店照片")
        val photos = AppDriver.next()!!
        // Each seeded photo has a shown close icon with the base library's id, so two photos give
        // two icons.
        val close = all(photos.window.decorView).filter { it.id == com.jaldabex.library.base.R.id.iv_goods_close && it.isShown }
        assertEquals(2, close.size)
        // Removing the first photo leaves only shop/inside.jpg, the path the record should then
        // hold.
        close[0].performClick()
        tap("保存")
        assertTrue(AppDriver.waitFor { photos.isFinishing })
        assertEquals(listOf("shop/inside.jpg"), shop["shop_img"])
        AppDriver.closeFinished()
        assertTrue(AppDriver.waitFor { "1张" in AppDriver.texts() })
    }
}
