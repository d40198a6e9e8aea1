/*
 * Builds the fixed lists for the decoration pages: sort options, the goods-display styles of
 * marketing blocks, and placeholder rows for empty modules. Each mutable list here is built anew
 * on every call, so a caller can change check states or add items without affecting other callers.
 */
package com.jaldabex.module.storemg.utils

import com.jaldabex.module.storemg.bean.EditImageChoseInfo
import com.jaldabex.module.storemg.bean.Item
import com.jaldabex.module.storemg.bean.ItemX
import com.jaldabex.module.storemg.bean.ShopBannerChooseGoodsBean
import com.jaldabex.module.storemg.bean.TemporaryActivity

/**
 * 装修页面用到的固定数据：排序条件、模板样式、空模块的占位
 */
object DataUtils {

    //综合、销量、价格，销量和价格可切换正序倒序
    fun getPriceFilter(): MutableList<EditImageChoseInfo> = mutableListOf(
        EditImageChoseInfo(title = "综合", isChecked = true, isShow = false, viewType = 0),
        EditImageChoseInfo(title = "销量", isShow = true, viewType = 0),
        EditImageChoseInfo(title = "价格", isShow = true, viewType = 0),
    )

    /**
     * A property named priceFilter would get the JVM getter name getPriceFilter, which clashes
     * with the function above; JvmName renames the getter, and both return the same content.
     */
    @get:JvmName("priceFilterList")
    val priceFilter: MutableList<EditImageChoseInfo>
        get() = getPriceFilter()

    //综合、销量、活动必选
    fun getGroupFilter(): MutableList<EditImageChoseInfo> = mutableListOf(
        EditImageChoseInfo(title = "综合", isChecked = true, isShow = false, viewType = 0),
        EditImageChoseInfo(title = "销量", isShow = true, viewType = 0),
        EditImageChoseInfo(title = "活动必选", isShow = true, viewType = 0),
    )

    fun getTestGood(): MutableList<EditImageChoseInfo> = mutableListOf()

    val testGoodsTag: List<EditImageChoseInfo>
        get() = listOf()

    //营销组件的商品展示样式
    val activityCellType: MutableList<EditImageChoseInfo>
        get() = mutableListOf(
            EditImageChoseInfo(id = "only_goods_name", title = "商品名称", isChecked = true),
            EditImageChoseInfo(id = "only_goods_price", title = "商品价格"),
            EditImageChoseInfo(id = "goods_name_price", title = "名称+价格"),
        )

    //没有商品时显示的三个空位
    val getEmptyActivityItem: MutableList<ShopBannerChooseGoodsBean>
        get() = MutableList(3) { ShopBannerChooseGoodsBean(block_type = 1) }

    //没有导航时显示的五个空位
    val getEmptyNav: MutableList<Item>
        get() = MutableList(5) { Item() }

    /**
     * One ItemX with null money, which FurnishCouponAdapter draws as the add slot.
     */
    val getEmptyCoupon: MutableList<ItemX>
        get() = mutableListOf(ItemX())

    /**
     * One TemporaryActivity with block_type 1, used as the empty marketing placeholder.
     */
    val getEmptyAdvert: MutableList<TemporaryActivity>
        get() = mutableListOf(TemporaryActivity(block_type = 1))
}
