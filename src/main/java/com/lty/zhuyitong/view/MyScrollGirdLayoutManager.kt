/*
 * Lets callers switch off user scrolling of a grid: with isScrollEnabled false, both canScroll
 * checks return false; when true, GridLayoutManager decides per orientation.
 */
package com.lty.zhuyitong.view

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * 可关闭滚动的网格布局管理器
 */
class MyScrollGirdLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {

    var isScrollEnabled = true

    override fun canScrollVertically(): Boolean = isScrollEnabled && super.canScrollVertically()

    override fun canScrollHorizontally(): Boolean = isScrollEnabled && super.canScrollHorizontally()
}
