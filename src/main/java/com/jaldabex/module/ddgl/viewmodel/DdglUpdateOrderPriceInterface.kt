/*
 * Lets both order view models share the price-change dialog. Implementers expose the goods
 * LiveData and submit prices, and the default method fills that LiveData from an order.
 */
package com.jaldabex.module.ddgl.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.ddgl.bean.DdglOrderGoodsItem
import com.jaldabex.module.ddgl.bean.DdglOrderGoodsPriceItem
import com.jaldabex.module.ddgl.bean.DdglOrderListItem

/**
 * 改价弹窗用到的订单操作：取订单商品、提交新价格
 */
interface DdglUpdateOrderPriceInterface {
    fun getOrderGoodsList(): MutableLiveData<List<DdglOrderGoodsItem>>

    /**
     * 把订单(含子单)的商品复制一份放进 getOrderGoodsList()，改价只改这份副本
     */
    fun getOrderGoodsList(orderItem: DdglOrderListItem) {
        val goods = mutableListOf<DdglOrderGoodsItem>()
        val child = orderItem.child_order
        // When child_order is present, only its shop and store goods are used, shop goods first;
        // the order's own sku_list is then ignored.
        if (child != null) {
            child.shop?.sku_list?.let { goods.addAll(it) }
            child.store?.sku_list?.let { goods.addAll(it) }
        } else {
            orderItem.sku_list?.let { goods.addAll(it) }
        }
        getOrderGoodsList().value = goods.map { it.copy(head = null) }
    }

    fun updateOrderPrice(orderId: Int, shippingFee: Double, list: List<DdglOrderGoodsPriceItem>)
}
