/*
 * Toggles a goods row's checked flag when the row is clicked.
 */
package com.jaldabex.module.ddgl.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jaldabex.module.ddgl.bean.DdglOrderHXGoodsItem
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter

/**
 * 发货商品行点击：切换该行的选中
 */
class DdglOrderFHItemClick : DefaultRecyclerAdapter.OnItemClick<DdglOrderHXGoodsItem> {
    override fun onItemClick(item: DdglOrderHXGoodsItem, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Only the flag flips; checked_count is left as it is.
        item.checked = !item.checked
        // Redraws just this row so the change shows.
        adapter.notifyItemChanged(position)
    }
}
