/*
 * Settings of one temporary activity as loaded for editing: names, template, time window and
 * goods.
 */
package com.jaldabex.module.storemg.bean

class ActivitySetInfoBean(
    val block_name: String? = null,
    val item_name: String? = null,
    val template_id: String? = null,
    val start_time: String? = null,
    val end_time: String? = null,
    val goods_list: List<ShopBannerChooseGoodsBean>? = null,
)
