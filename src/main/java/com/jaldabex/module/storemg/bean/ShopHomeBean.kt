/*
 * Raw decoration response; getShopDecorateSetInfo turns each block into a FurnishTypeInfo, with
 * ShopHomeBlock generic over Item or ItemX entries.
 */
package com.jaldabex.module.storemg.bean

/**
 * 店铺装修信息：轮播、导航、优惠券、临时活动
 */
class ShopHomeBean(
    var carousel: ShopHomeBlock<Item>? = null,
    var navigate: ShopHomeBlock<Item>? = null,
    var coupon: ShopHomeBlock<ItemX>? = null,
    var temporary_activity: MutableList<TemporaryActivity>? = null,
)

class ShopHomeBlock<T>(
    var block_id: Int? = null,
    var block_name: String? = null,
    var is_disable: Int? = null,
    var item_list: MutableList<T>? = null,
)
