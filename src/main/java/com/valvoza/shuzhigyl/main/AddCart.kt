/*
 * Opens the add-to-cart popup for a goods item, reusing a holder the caller keeps. The @JvmName
 * variant exposes the same call as a plain function that takes the activity explicitly.
 */
package com.valvoza.shuzhigyl.main

import com.jaldabex.library.base.bean.UnitValue
import com.valvoza.shuzhigyl.inteface.AddCartInterface
import com.valvoza.shuzhigyl.main.holder.GoodsAddCartPopHolder
import tools.shenle.slbaseandroid.baseall.BaseActivitySl

/**
 * 弹出加入采购车(选规格、订购数)。holder 为上次返回的弹窗，为空时新建；返回本次使用的弹窗，调用方保存后下次传回。
 * goods_cart_id 为要预先选中的规格
 */
fun BaseActivitySl<*>.addCart(
    holder: GoodsAddCartPopHolder?,
    goodsId: String?,
    goods_cart_id: String?,
    mViewModel: AddCartInterface,
    back: ((UnitValue) -> Unit)? = null
): GoodsAddCartPopHolder {
    // A non-null holder keeps its original mViewModel and back, so the ones passed on this call
    // are then ignored.
    val popHolder = holder ?: GoodsAddCartPopHolder(this, mViewModel, back)
    popHolder.show(goodsId, goods_cart_id)
    return popHolder
}

@JvmName("addCartFor")
fun addCart(
    activity: BaseActivitySl<*>,
    holder: GoodsAddCartPopHolder?,
    goodsId: String?,
    goods_cart_id: String?,
    mViewModel: AddCartInterface,
    back: ((UnitValue) -> Unit)? = null
): GoodsAddCartPopHolder = activity.addCart(holder, goodsId, goods_cart_id, mViewModel, back)
