/*
 * One module of the decorated shop home; getShopDecorateSetInfo fills only the list that matches
 * viewType: banners for 1, datas for 2, coupon for 3 and advert for 4.
 */
package com.jaldabex.module.storemg.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 店铺首页装修的一个模块，viewType 决定模块样式
 */
class FurnishTypeInfo(
    var viewType: Int = 1,
    var cellTitle: String? = null,
    var blockId: Int? = null,
    var isDisable: Int? = null,
    var banners: MutableList<Item>? = null,
    var datas: MutableList<Item>? = null,
    var coupon: MutableList<ItemX>? = null,
    var advert: MutableList<TemporaryActivity>? = null,
    var adInfo: AdInfo? = null,
    var shopList: MutableList<ShopBannerChooseGoodsBean>? = null,
) : MultiItemEntity {
    /**
     * Lets a multi-item adapter choose the module layout.
     */
    override val itemType: Int
        get() = viewType
}

class AdInfo(
    var imagePath: String? = null,
)
