/*
 * One temporary activity zone with its goods and an optional advert block; lists of these fill
 * module 4 of the shop home.
 */
package com.jaldabex.module.storemg.bean

/**
 * 临时活动专区，advert 是它下面的单品广告
 */
class TemporaryActivity(
    var block_id: Int? = null,
    var block_name: String? = null,
    var item_name: String? = null,
    var block_type: Int? = null,
    var is_disable: Int? = null,
    var goods_list: MutableList<ShopBannerChooseGoodsBean>? = null,
    var advert: TemporaryAdvert? = null,
)

class TemporaryAdvert(
    var block_id: Int? = null,
    var is_disable: Int? = null,
    var item_list: MutableList<Item>? = null,
)
