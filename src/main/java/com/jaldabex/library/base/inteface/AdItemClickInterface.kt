/*
 * Callback a screen implements to react when an ad item is clicked.
 */
package com.jaldabex.library.base.inteface

interface AdItemClickInterface {
    fun clickAdItem(item_id: String, goods_id: String)
}
