/*
 * Holds one order-goods entry id and the quantity to ship for it.
 */
package com.jaldabex.module.ddgl.bean

data class DdglUserRefundSendGoods(var id: Int?,  //订单商品表id
                                   var number: Int?) //发货数量
