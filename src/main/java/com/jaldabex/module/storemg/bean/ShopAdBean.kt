/*
 * Ad settings for one temporary activity block: its time window and its items, with items
 * defaulting to an empty list.
 */
package com.jaldabex.module.storemg.bean

/**
 * 临时活动的单品广告
 */
class ShopAdBean(
    var block_id: Int = 0,
    var start_time: String? = null,
    var end_time: String? = null,
    var item_list: List<ShopAdItem> = listOf(),
)

class ShopAdItem(
    var item_id: Int = 0,
    var image_url: String = "",
    var item_name: String? = null,
    var link_type: String = "",
    var link_id: Int = 0,
)
