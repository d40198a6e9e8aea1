/*
 * Maps each cart list entry to a view type: 1 for CartActInfo, 3 for gift goods, 2 for other goods
 * or any other object, and a list to 3 or 4.
 */
package com.valvoza.shuzhigyl.main.fragment

import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.valvoza.shuzhigyl.bean.CartActInfo
import com.valvoza.shuzhigyl.bean.CartGoodsBean

/**
 * @Description: 此类提供获取 item viewType 的能力
 */
class CartItemTypeDelegate : BaseMultiTypeDelegate<Any>() {

    override fun getItemType(data: List<Any>, position: Int): Int {
        val currentItem = data[position]
        return if (currentItem is CartGoodsBean) {
            if ((currentItem.is_gift ?: 0) > 0) 3 else 2//2,普通商品 3,赠品 4,失效
        } else if (currentItem is CartActInfo) {
            1//门槛显示
        } else if (currentItem is List<*>) {
            // A list is typed by its first element only, and a null is_gift counts as 0, so it
            // yields 4.
            if (((currentItem[0] as CartGoodsBean).is_gift ?: 0) > 0) 3 else 4
        } else {
            2
        }
    }
}
