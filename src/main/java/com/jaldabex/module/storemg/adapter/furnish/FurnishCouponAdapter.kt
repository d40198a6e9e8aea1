/*
 * Binds one shop-home coupon into a cell; a coupon with null or empty money is drawn as an add
 * slot showing "+".
 */
package com.jaldabex.module.storemg.adapter.furnish

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.bean.ItemX

/**
 * 店铺首页的优惠券，没有金额的是添加优惠券的空位
 */
class FurnishCouponAdapter(datas: MutableList<ItemX>) :
    BaseQuickAdapter<ItemX, BaseViewHolder>(R.layout.storemg_item_furnish_cell_coupon_inner, datas) {
    /**
     * The condition text takes the first match: empty money gives the add label, empty full_money
     * gives coupon_name or 无门槛, otherwise full_money "100" gives 满100可用.
     */
    override fun convert(holder: BaseViewHolder, item: ItemX) {
        holder.setText(R.id.tv_money, if (item.money.isNullOrEmpty()) "+" else "￥${item.money}")
        holder.setText(
            R.id.tv_condition,
            when {
                item.money.isNullOrEmpty() -> "添加优惠券"
                item.full_money.isNullOrEmpty() -> item.coupon_name ?: "无门槛"
                else -> "满${item.full_money}可用"
            }
        )
    }
}
