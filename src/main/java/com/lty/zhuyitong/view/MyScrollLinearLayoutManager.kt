/*
 * Overrides both canScroll methods so they report false whenever isScrollEnabled is false;
 * otherwise LinearLayoutManager's own answer for its orientation stands, so only the configured
 * axis scrolls.
 */
package com.lty.zhuyitong.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * 可关闭滚动的线性布局管理器（isScrollEnabled = false 时列表不再自行滚动，常用于嵌套在外层滚动视图中）
 */
class MyScrollLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    var isScrollEnabled = true

    override fun canScrollVertically(): Boolean = isScrollEnabled && super.canScrollVertically()

    override fun canScrollHorizontally(): Boolean = isScrollEnabled && super.canScrollHorizontally()
}
