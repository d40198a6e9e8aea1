/*
 * Goods groups as loaded by groupDlist, each with an id, a name and a goods count.
 */
package com.jaldabex.module.storemg.bean

class ShopGoodsGroupBean(
    var data: List<ShopGoodsGroup> = listOf(),
)

class ShopGoodsGroup(
    var id: String? = null,
    var group_name: String? = null,
    var goods_number: Int? = null,
)
