/*
 * Forwards clicks on nested refund goods rows to the enclosing list row.
 */
package com.jaldabex.module.ddgl.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jaldabex.module.ddgl.bean.DdglRefundGoodsItem
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter

/**
 * 售后单里商品行的点击：交给外层售后单行处理(打开售后详情)
 */
open class DdglOrderGoodsItemClickListener : DefaultRecyclerAdapter.OnItemClick<DdglRefundGoodsItem> {
    /**
     * Clicks the grandparent view; if either parent is missing or is not a View, nothing happens.
     */
    override fun onItemClick(item: DdglRefundGoodsItem, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        (view.parent?.parent as? View)?.performClick()
    }
}
