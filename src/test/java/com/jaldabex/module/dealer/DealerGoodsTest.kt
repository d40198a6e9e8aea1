/*
 * Drives the seller's goods screens and the review screens through AppDriver by tapping visible
 * texts, then checks both what the screens show and what the backend stored or was sent. Each test
 * gets a fresh backend in setUp, and tearDown stops the backend and Koin, so records changed in
 * one test don't carry into the next. The helpers find rows and inputs by walking the view tree.
 * returnResult and pickPicture hand activity results back through Robolectric shadows, which lets
 * a form go on once a picker it started has answered.
 */
package com.jaldabex.module.dealer

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stub.host.AppDriver
import java.io.File

/** The seller's goods tools, opened from the person tab's 商品管理, and the reviews from 店铺管理's 评价管理. */
@RunWith(RobolectricTestRunner::class)
class DealerGoodsTest {
    @Before
    fun setUp() {
        // A fresh backend for each test, so every test starts from the seeded goods, for example
        // 501 东北珍珠米 on sale with stock 120.
        AppDriver.startBackend()
    }

    @After
    fun tearDown() {
        AppDriver.stopBackend()
        // Stops Koin's global context so that the next test can start Koin anew.
        GlobalContext.stopKoin()
    }

    /**
     * True once every one of texts is found in the same check, and false if waitFor gives up
     * first.
     */
    private fun shows(vararg texts: String) = AppDriver.waitFor { texts.all { AppDriver.find(it) != null } }

    /**
     * Waits for text to leave the screen, for actions whose effect is a row disappearing.
     */
    private fun gone(text: String) = AppDriver.waitFor { AppDriver.find(text) == null }

    /**
     * Reads the stored goods record by goods_id, so a test can check a tap's effect on data as
     * well as on screen; null when no record has that id.
     */
    private fun goods(id: String): Map<String, Any>? =
        AppDriver.backend!!.records("/admin/goods/goods").firstOrNull { it["goods_id"] == id }

    /** The list row showing [name]: its own menu button. */
    private fun rowMenu(name: String): View {
        // Climbs from the text's view through its parents until one holds iv_add_cart_item,
        // meaning it has reached the row that holds both; the !! below fails if the text isn't
        // shown or no parent holds that button.
        var view: View? = AppDriver.find(name)
        while (view != null && view.findViewById<View>(R.id.iv_add_cart_item) == null) view = view.parent as? View
        return view!!.findViewById<View>(R.id.iv_add_cart_item)!!
    }

    /** Types into the first input field inside the view [id] (a Dealer* form row). */
    private fun type(screen: Activity, id: Int, text: String) = input(screen.findViewById(id)!!)!!.setText(text)

    /**
     * Depth-first search, children in index order, for the first EditText at or below view; null
     * when the subtree holds none, which callers turn into a failure with !!.
     */
    private fun input(view: View): EditText? {
        if (view is EditText) return view
        if (view !is ViewGroup) return null
        return (0 until view.childCount).firstNotNullOfOrNull { input(view.getChildAt(it)) }
    }

    /** The host's part: hands the result a picker screen set back to the screen that started it. */
    private fun returnResult(picker: Activity, caller: Activity) {
        // The picker must have finished, and so have set its result, before that result is read.
        assertTrue(AppDriver.waitFor { picker.isFinishing })
        // Delivers the picker's result code and data to caller, with the picker's own intent as
        // the request.
        shadowOf(caller).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // Clears finished screens, then waits on a condition that never holds, only to give the
        // caller time to act on the result before the next tap.
        AppDriver.closeFinished()
        AppDriver.waitFor(300) { false }
    }

    /** The host's part for the system document picker: answers it with a picture file. */
    private fun pickPicture(caller: Activity) {
        // The document-picker request that caller started for a result.
        val asked = shadowOf(caller).nextStartedActivityForResult!!
        // Also pops the next start from the application's queue, so nothing from this pick is left
        // waiting there.
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // Writes 64 bytes, counting 0 to 63; the test checks only that an upload is sent, not what
        // the picture holds.
        val file = File(caller.cacheDir, "goods.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // Answers as the picker would: RESULT_OK with the file's URI as data.
        shadowOf(caller).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** Types the SKU code and sale price of the 规格明细 row named [name]. */
    private fun fillSku(skus: Activity, index: Int, name: String, sn: String, price: String) {
        val rows = skus.findViewById<RecyclerView>(R.id.rv_main)!!
        var row: View? = null
        // Scrolls to index and retries until a laid-out child's texts include name; rows are
        // matched by text because RecyclerView recycles its children, so a child's index need not
        // equal the adapter position.
        assertTrue(name, AppDriver.waitFor {
            rows.scrollToPosition(index)
            row = (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull { name in AppDriver.texts(it) }
            row != null
        })
        // The SKU code and sale price are form rows, so input digs out the EditText inside each.
        input(row!!.findViewById<View>(R.id.dv_sku_sn)!!)!!.setText(sn)
        input(row!!.findViewById<View>(R.id.dv_sale_price)!!)!!.setText(price)
    }

    private fun openGoods(): Activity {
        // Opens 商品管理 and waits for two seeded goods that are on sale, so every test starts from a
        // loaded list.
        val screen = AppDriver.openTool("商品管理")
        assertTrue(shows("东北珍珠米 5kg", "金龙鱼调和油 5L"))
        return screen
    }

    @Test
    fun theListShowsTheGoodsOnSaleAndTheStateFilterSwitchesToTheWarehouse() {
        openGoods()
        // The rice's stock as the list labels it. 农夫山泉 is in the warehouse, so the on-sale list
        // leaves it out.
        assertTrue(AppDriver.texts().contains("库存: 120"))
        assertNull(AppDriver.find("农夫山泉 550ml*24"))
        // 销售中 is the state filter's header; tapping it shows the choices, among them 仓库中.
        AppDriver.click("销售中")
        assertTrue(shows("仓库中"))
        AppDriver.click("仓库中")
        assertTrue(shows("农夫山泉 550ml*24"))
        assertTrue(gone("东北珍珠米 5kg"))
    }

    @Test
    fun theClassifyFilterShowsTheGoodsOfThatClassifyAndThoseBelowIt() {
        openGoods()
        AppDriver.click("分类")
        assertTrue(shows("饮品"))
        // Picking 饮品 drops both 粮油 goods from the list.
        AppDriver.click("饮品")
        assertTrue(gone("东北珍珠米 5kg"))
        assertNull(AppDriver.find("金龙鱼调和油 5L"))
        // The header now reads 饮品, so tapping it reopens the choices.
        AppDriver.click("饮品")
        assertTrue(shows("粮油"))
        // 东北珍珠米 is in 大米, a classify below 粮油
        AppDriver.click("粮油")
        assertTrue(shows("东北珍珠米 5kg", "金龙鱼调和油 5L"))
    }

    @Test
    fun theGoodsTypeFilterShowsTheGoodsOfThatType() {
        openGoods()
        val names = listOf("东北珍珠米 5kg", "金龙鱼调和油 5L", "云南小粒咖啡 500g")
        // The text the type filter's header shows right now. It starts as 全部 and then becomes each
        // kind picked, because tapping the header is what opens the choices.
        var header = "全部"
        // Each kind paired with the goods it should list, in list order: 推广带货 gives the coffee
        // only (drop(2)), 自营 the rice only (take(1)), 平台采购 the oil only (slice(1..1)), and 全部商品
        // all three.
        for ((kind, shown) in listOf("推广带货商品" to names.drop(2), "自营商品" to names.take(1), "平台采购商品" to names.slice(1..1), "全部商品" to names)) {
            AppDriver.click(header)
            assertTrue(shows(kind))
            AppDriver.click(kind)
            // Compares the names shown, in screen order, with the expected list, so an extra,
            // missing or misplaced goods fails the check.
            assertTrue(kind, AppDriver.waitFor { AppDriver.texts().filter { it in names } == shown })
            header = kind
        }
    }

    @Test
    fun takingGoodsOffSaleAndDeletingThemLeavesTheListAndChangesTheirState() {
        openGoods()
        // Each row's own menu offers 下架 and 删除 for that goods.
        rowMenu("东北珍珠米 5kg").performClick()
        AppDriver.click("下架")
        assertTrue(gone("东北珍珠米 5kg"))
        // Taking goods off sale stores type 2 on record 501.
        assertEquals("2", goods("501")!!["type"])
        AppDriver.click("销售中")
        assertTrue(shows("仓库中"))
        AppDriver.click("仓库中")
        assertTrue(shows("东北珍珠米 5kg", "农夫山泉 550ml*24"))
        rowMenu("农夫山泉 550ml*24").performClick()
        AppDriver.click("删除")
        assertTrue(gone("农夫山泉 550ml*24"))
        // Deleting stores type 4 on record 503 and calls goodsDelete.
        assertEquals("4", goods("503")!!["type"])
        assertTrue(AppDriver.sent("/admin/goods/Goods/goodsDelete"))
    }

    @Test
    fun searchShowsTheGoodsWhoseNameHoldsTheKeyword() {
        val list = openGoods()
        // Counts the gTitle requests. asked holds the count from before the search opens, so a
        // rise shows the search screen's own request.
        val titles = { AppDriver.backend!!.requests().count { it == "/admin/goods/goods/gTitle" } }
        val asked = titles()
        list.findViewById<View>(R.id.iv_search)!!.performClick()
        val search = AppDriver.next()!!
        // the screen has loaded: its result list asked for its filter bar
        assertTrue(AppDriver.waitFor { titles() > asked && "历史搜索" in AppDriver.texts(search.window.decorView) })
        // Waits on a condition that never holds, to let the search screen settle before typing.
        AppDriver.waitFor(500) { false }
        search.findViewById<EditText>(R.id.et_search)!!.setText("调和油")
        search.findViewById<View>(R.id.fl_start_search)!!.performClick()
        // Reads only the search screen's texts, since the list beneath it still shows both goods.
        val shown = { AppDriver.texts(search.window.decorView) }
        assertTrue(AppDriver.waitFor { "金龙鱼调和油 5L" in shown() && "东北珍珠米 5kg" !in shown() })
    }

    @Test
    fun aGoodsRowOpensItsDetail() {
        openGoods()
        AppDriver.click("东北珍珠米 5kg")
        AppDriver.next()!!
        // The brand and two attribute values come from the cget detail.
        assertTrue(shows("商品品牌: 北大荒", "当季新米", "袋装"))
        assertTrue(AppDriver.sent("/admin/goods/Goods/cget"))
    }

    @Test
    fun aPromotedGoodsOpensInDetailAndSavesANewPriceFromItsForm() {
        val list = openGoods()
        AppDriver.click("云南小粒咖啡 500g")
        val detail = AppDriver.next()!!
        assertTrue(shows("商品品牌: 云啡", "袋装", "0.5kg"))
        // Limits the tap to the detail's own views.
        AppDriver.click("编辑", detail.window.decorView)
        val form = AppDriver.next()!!
        assertTrue(shows("编辑商品", "酒水饮料/饮料", "云啡", "共1项，点击查看"))
        AppDriver.click("规格明细")
        val skus = AppDriver.next()!!
        assertTrue(shows("YNKF-500"))
        // Sets the first SKU row's sale price. This goods has one SKU, as 共1项 shows.
        input(skus.findViewById<RecyclerView>(R.id.rv_main)!!.getChildAt(0).findViewById(R.id.dv_sale_price)!!)!!.setText("72.50")
        AppDriver.click("确定")
        // The SKU screen hands its rows back to the form, and 保存 then sends them.
        returnResult(skus, form)
        AppDriver.click("保存")
        assertTrue(AppDriver.waitFor { form.isFinishing })
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // its SKU's market price, left empty, stays so
        assertEquals("", (goods("504")!!["sku"] as List<Map<String, Any>>)[0]["market_price"])
        // Closes the detail and returns to the list, which should show the new price with two
        // decimals.
        detail.finish()
        AppDriver.backTo(list)
        assertTrue(shows("¥72.50"))
    }

    private fun openReviews(): Activity {
        // 评价管理 sits under 店铺管理. The seeded reviews are one waiting for an answer and one already
        // answered.
        AppDriver.openTool("店铺管理")
        AppDriver.click("评价管理")
        val screen = AppDriver.next()!!
        assertTrue(shows("东北珍珠米 5kg", "待回复", "金龙鱼调和油 5L", "已回复"))
        return screen
    }

    @Test
    fun aReviewAnsweredAndHiddenListsAsAnsweredAndShowsItsAnswer() {
        openReviews()
        AppDriver.click("东北珍珠米 5kg")
        val detail = AppDriver.next()!!
        assertTrue(shows("李四: 米很香，下次还买"))
        detail.findViewById<EditText>(R.id.et_content)!!.setText("谢谢惠顾")
        // 隐藏该评价 is the cb_default checkbox that is read back below.
        AppDriver.click("隐藏该评价")
        AppDriver.click("提交回复")
        assertTrue(AppDriver.waitFor { detail.isFinishing })
        AppDriver.closeFinished()
        // Once the list reloads, both reviews read 已回复.
        assertTrue(AppDriver.waitFor { AppDriver.texts().count { it == "已回复" } == 2 })
        AppDriver.click("东北珍珠米 5kg")
        val again = AppDriver.next()!!
        // The reopened detail loads the stored answer, so this waits for it instead of reading it
        // at once.
        assertTrue(AppDriver.waitFor { again.findViewById<EditText>(R.id.et_content)!!.text.toString() == "谢谢惠顾" })
        assertTrue(again.findViewById<android.widget.CheckBox>(R.id.cb_default)!!.isChecked)
        assertTrue(AppDriver.sent("/admin/order/Comment/replyComment"))
    }

    @Test
    fun anEmptyAnswerShowsItsMessageAndSendsNothing() {
        openReviews()
        AppDriver.click("东北珍珠米 5kg")
        AppDriver.next()!!
        assertTrue(shows("李四: 米很香，下次还买"))
        // Submits with et_content left empty.
        AppDriver.click("提交回复")
        assertTrue(AppDriver.waitFor { ShadowToast.getTextOfLatestToast() == "回复评价内容不能为空" })
        assertFalse(AppDriver.sent("/admin/order/Comment/replyComment"))
    }

    /** In the 分类 picker a tapped leaf shows checked, and a second tap unchecks it, leaving nothing picked. */
    @Test
    fun aClassifyTappedInThePickerShowsCheckedAndASecondTapUnchecksIt() {
        val list = openGoods()
        // Looks for 新建商品 only in the bottom bar, to tap the button there.
        AppDriver.click("新建商品", list.findViewById(R.id.ll_bottom))
        AppDriver.next()!!
        AppDriver.click("分类")
        val classify = AppDriver.next()!!
        assertTrue(shows("粮油", "大米"))
        AppDriver.click("大米")
        // A leaf shows as checked through its view's selected state.
        assertTrue(AppDriver.waitFor { AppDriver.find("大米")!!.isSelected })
        AppDriver.click("大米")
        assertTrue(AppDriver.waitFor { !AppDriver.find("大米")!!.isSelected })
        AppDriver.click("确定")
        // Confirming with nothing picked shows a toast and keeps the picker open.
        assertTrue(AppDriver.waitFor { ShadowToast.getTextOfLatestToast() == "您还未选择" })
        assertFalse(classify.isFinishing)
    }

    /** Fills the new-goods form through its pickers; answers the form. */
    private fun fillNewGoods(form: Activity) {
        type(form, R.id.dv_goods_name, "五常稻花香 10kg")
        // The unit picker won't open before a category is picked (see the last test), so the
        // category comes first. The category picker answers through returnResult, and the form
        // then shows the path.
        AppDriver.click("类目")
        val category = AppDriver.next()!!
        assertTrue(shows("米面粮油"))
        AppDriver.click("米面粮油")
        returnResult(category, form)
        assertTrue(shows("粮油调味/米面粮油"))
        AppDriver.click("分类")
        val classify = AppDriver.next()!!
        assertTrue(shows("粮油", "大米"))
        AppDriver.click("大米")
        AppDriver.click("确定")
        returnResult(classify, form)
        // The classify row shows how many classifies are picked, not their names.
        assertTrue(shows("已经选择1个分类"))
        AppDriver.click("品牌")
        val brand = AppDriver.next()!!
        assertTrue(shows("北大荒"))
        AppDriver.click("北大荒")
        returnResult(brand, form)
        AppDriver.click("计量单位")
        val unit = AppDriver.next()!!
        assertTrue(shows("袋"))
        AppDriver.click("袋")
        returnResult(unit, form)
        AppDriver.click("规格信息")
        // The spec screen starts the SKU screen itself, so skus answers spec, and spec then
        // answers form.
        val spec = AppDriver.next()!!
        // A new spec 包装 with the values 桶装 and 箱装 makes two SKUs.
        AppDriver.click("新建规格")
        assertTrue(shows("包装"))
        AppDriver.click("包装")
        AppDriver.click("确定")
        assertTrue(shows("选择规格值"))
        AppDriver.click("选择规格值")
        assertTrue(shows("桶装", "箱装"))
        AppDriver.click("桶装")
        AppDriver.click("箱装")
        AppDriver.click("确定")
        AppDriver.click("规格明细")
        val skus = AppDriver.next()!!
        // a row for each value picked
        fillSku(skus, 0, "桶装", "WC-10T", "88")
        fillSku(skus, 1, "箱装", "WC-10X", "96")
        AppDriver.click("确定")
        returnResult(skus, spec)
        AppDriver.click("保存")
        returnResult(spec, form)
        // Two SKUs, one for each value picked.
        assertTrue(shows("共2项，点击查看"))
        type(form, R.id.dv_goods_weight, "10")
        AppDriver.click("商品标签")
        val tags = AppDriver.next()!!
        assertTrue(shows("热销"))
        AppDriver.click("热销")
        AppDriver.click("确定")
        returnResult(tags, form)
        AppDriver.click("商品描述")
        val detail = AppDriver.next()!!
        detail.findViewById<EditText>(R.id.et_content)!!.setText("产自五常")
        AppDriver.click("保存")
        returnResult(detail, form)
        assertTrue(shows("已添加"))
        val pictures = form.findViewById<View>(R.id.dv_add_goods_img)!!
        // Finds the first RecyclerView under the picture row; tapping its first child opens the
        // choice of picture source.
        fun firstTile(v: View): RecyclerView? = v as? RecyclerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { firstTile(g.getChildAt(it)) } }
        firstTile(pictures)!!.getChildAt(0).performClick()
        assertTrue(shows("图片"))
        // Choosing 图片 starts the system document picker, which pickPicture answers; the form then
        // uploads the file.
        AppDriver.click("图片")
        pickPicture(form)
        assertTrue(AppDriver.waitFor { AppDriver.sent("/admin/index/upload/uploadImage") })
    }

    @Test
    @Config(qualifiers = "h800dp")
    fun newGoodsFilledThroughThePickersAreListedOnSaleWithTheirPriceStockAndDetail() {
        val list = openGoods()
        AppDriver.click("新建商品", list.findViewById(R.id.ll_bottom))
        val form = AppDriver.next()!!
        fillNewGoods(form)
        AppDriver.click("上架出售")
        assertTrue(AppDriver.waitFor { form.isFinishing })
        // The stored record carries the ids of the category, classify, brand and unit that were
        // picked.
        val made = AppDriver.backend!!.records("/admin/goods/goods").first { it["goods_name"] == "五常稻花香 10kg" }
        assertEquals("11", made["category_id"])
        assertEquals("311", made["goods_category_id"])
        assertEquals("61", made["brand_id"])
        assertEquals("71", made["unit_id"])
        assertEquals("10", made["goods_weight"])
        // 上架出售 stores the goods as on sale.
        assertEquals("1", made["is_on_sale"])
        assertTrue(made["goods_detail"].toString().contains("产自五常"))
        // The path of the uploaded picture.
        assertTrue(made["goods_imgs"].toString().contains("/files/"))
        AppDriver.closeFinished()
        // The price range comes from the two SKU prices, 88 and 96. Stock reads 0 because none was
        // typed.
        assertTrue(shows("五常稻花香 10kg", "¥88.00-96.00", "库存: 0"))
        var row: View = AppDriver.find("五常稻花香 10kg")!!
        // Climbs to the row holding the ll_kc stock button, which lists the stock of each SKU.
        while (row.findViewById<View>(R.id.ll_kc) == null) row = row.parent as View
        row.findViewById<View>(R.id.ll_kc)!!.performClick()
        assertTrue(shows("桶装，库存：0\n箱装，库存：0"))
        AppDriver.click("五常稻花香 10kg")
        val detail = AppDriver.next()!!
        assertTrue(shows("商品品牌: 北大荒", "桶装", "箱装"))
        detail.finish()
        AppDriver.backTo(list)
        // The new goods is on sale, so the warehouse list leaves it out.
        AppDriver.click("销售中")
        assertTrue(shows("仓库中"))
        AppDriver.click("仓库中")
        assertTrue(shows("农夫山泉 550ml*24"))
        assertNull(AppDriver.find("五常稻花香 10kg"))
        // 店铺装修's goods pickers offer it as 商品管理 holds it: a home banner links to it by its name
        list.finish()
        AppDriver.closeFinished()
        AppDriver.click("店铺管理")
        AppDriver.next()
        assertTrue(shows("店铺装修"))
        AppDriver.click("店铺装修")
        AppDriver.next()
        assertTrue(shows("首页样式"))
        AppDriver.click("首页样式")
        AppDriver.next()
        assertTrue(shows("轮播图"))
        AppDriver.click("轮播图")
        AppDriver.next()
        assertTrue(shows("东北珍珠米 5kg"))
        AppDriver.click("东北珍珠米 5kg")
        assertTrue(shows("商品"))
        AppDriver.click("商品")
        val picker = AppDriver.next()!!
        // Searches the goods picker by part of the name.
        picker.findViewById<EditText>(R.id.et_input_content)!!.setText("稻花")
        picker.findViewById<View>(R.id.tv_search_action)!!.performClick()
        // ￥88.00 matches the lower of the two SKU prices, and nothing has been sold yet.
        assertTrue(shows("五常稻花香 10kg", "￥88.00", "已售0 \t 100%好评"))
        row = AppDriver.find("五常稻花香 10kg")!!
        while (row.findViewById<View>(R.id.iv_status) == null) row = row.parent as View
        // iv_status is the row's select mark.
        row.findViewById<View>(R.id.iv_status)!!.performClick()
        AppDriver.click("确定")
        assertTrue(AppDriver.waitFor { picker.isFinishing })
        AppDriver.closeFinished()
        // The banner now names the goods that was picked.
        assertTrue(shows("五常稻花香 10kg"))
    }

    @Test
    fun editingGoodsShowsTheirValuesAndSavesTheChange() {
        openGoods()
        rowMenu("金龙鱼调和油 5L").performClick()
        AppDriver.click("编辑")
        val form = AppDriver.next()!!
        // The form loads the stored category path, brand, unit and its one SKU.
        assertTrue(shows("编辑商品", "粮油调味/米面粮油", "金龙鱼", "桶", "共1项，点击查看"))
        assertEquals("金龙鱼调和油 5L", input(form.findViewById(R.id.dv_goods_name)!!)!!.text.toString())
        // 规格信息 lists the goods' spec once
        AppDriver.click("规格信息")
        val spec = AppDriver.next()!!
        assertTrue(shows("选择规格值"))
        // The failure message lists the spec screen's texts.
        assertEquals(AppDriver.texts(spec.window.decorView).toString(), 1, AppDriver.texts(spec.window.decorView).count { it == "包装" })
        // Closed without saving, so the form keeps its spec as loaded.
        spec.finish()
        AppDriver.closeFinished()
        type(form, R.id.dv_goods_name, "金龙鱼调和油 4L")
        AppDriver.click("商品标签")
        val tags = AppDriver.next()!!
        assertTrue(shows("新品"))
        AppDriver.click("新品")
        AppDriver.click("确定")
        returnResult(tags, form)
        AppDriver.click("保存")
        assertTrue(AppDriver.waitFor { form.isFinishing })
        // Brand 62 stays as it was loaded, since the edit didn't touch it.
        assertEquals("62", goods("502")!!["brand_id"])
        AppDriver.closeFinished()
        assertTrue(shows("金龙鱼调和油 4L"))
        // opened again, the form shows what was saved
        rowMenu("金龙鱼调和油 4L").performClick()
        AppDriver.click("编辑")
        val again = AppDriver.next()!!
        assertTrue(shows("编辑商品", "金龙鱼", "新品", "共1项，点击查看"))
        assertEquals("金龙鱼调和油 4L", input(again.findViewById(R.id.dv_goods_name)!!)!!.text.toString())
    }

    @Test
    fun theNewGoodsFormChecksItsFieldsInOrderAndSendsNothingUntilComplete() {
        val list = openGoods()
        AppDriver.click("新建商品", list.findViewById(R.id.ll_bottom))
        val form = AppDriver.next()!!
        // The unit needs a category first, so the form refuses and says so in a dialog that 知道了
        // closes.
        AppDriver.click("计量单位")
        assertTrue(shows("类目为必选项，请先选择！"))
        AppDriver.click("知道了")
        // On submit, the name is checked before the category.
        AppDriver.click("上架出售")
        assertTrue(shows("商品名称为必填项，请填写！"))
        AppDriver.click("知道了")
        type(form, R.id.dv_goods_name, "五常稻花香 10kg")
        // With a name typed, 放入仓库 stops at the missing category.
        AppDriver.click("放入仓库")
        assertTrue(shows("类目为必选项，请选择！"))
        // No add request has reached the backend.
        assertFalse(AppDriver.backend!!.requests().any { it.startsWith("/admin/goods/Goods/add") })
        assertFalse(form.isFinishing)
    }
}
