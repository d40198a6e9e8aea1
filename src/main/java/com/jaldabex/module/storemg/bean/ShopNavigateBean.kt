/*
 * Navigation settings loaded by shopNavigateSetInfo; item_list may be null.
 */
package com.jaldabex.module.storemg.bean

class ShopNavigateBean(
    var item_list: MutableList<Item>? = null,
)
