/*
 * Overrides both canScroll checks so isScrollEnabled false stops scrolling in either direction,
 * while true leaves StaggeredGridLayoutManager's orientation-based answer unchanged.
 */
package com.lty.zhuyitong.view

import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * 可关闭滚动的瀑布流布局管理器
 */
class MyScrollStaggeredGridLayoutManager(spanCount: Int, orientation: Int) :
    StaggeredGridLayoutManager(spanCount, orientation) {

    var isScrollEnabled = true

    override fun canScrollVertically(): Boolean = isScrollEnabled && super.canScrollVertically()

    override fun canScrollHorizontally(): Boolean = isScrollEnabled && super.canScrollHorizontally()
}
