/*
 * Opens DdglOrderDetailActivity for a goods row's click_order_id; the class is open, so subclasses
 * can override the click.
 */
package com.jaldabex.module.ddgl.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jaldabex.module.ddgl.bean.DdglOrderGoodsItem
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter

/**
 * 订单商品行点击：打开该商品所属(click_order_id)的订单详情
 */
open class DdglOrderGoodsItemClickListener : DefaultRecyclerAdapter.OnItemClick<DdglOrderGoodsItem> {
    override fun onItemClick(item: DdglOrderGoodsItem, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Rows with a null click_order_id do nothing; 0 is always passed as the second argument.
        item.click_order_id?.let { DdglOrderDetailActivity.goHere(it, 0) }
    }
}
