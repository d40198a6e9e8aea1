/*
 * Carousel settings; item_list starts as an empty mutable list and is never null.
 */
package com.jaldabex.module.storemg.bean

class ShopCarouseSetInfoBean(
    var item_list: MutableList<Item> = mutableListOf(),
)
