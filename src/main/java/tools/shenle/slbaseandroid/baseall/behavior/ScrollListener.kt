/*
 * Scroll callback that tells XuanFuViewPagerScrollView and ZYTAppBarScrollingViewBehavior whether
 * the scroll position has reached the top of the bottom area.
 */
package tools.shenle.slbaseandroid.baseall.behavior

import android.view.View

/**
 * XuanFuViewPagerScrollView 的滚动监听：底部区域 flBottomCate 到顶后，通知 behavior 头部已到起始位置
 */
open class ScrollListener(
    private val flBottomCate: View,
    private val multipleStatusView: View,
    private val behavior: ZYTAppBarScrollingViewBehavior,
    private val xfSv: XuanFuViewPagerScrollView
) {
    open fun onScroll(scrollY: Int, oldScrollY: Int) {
        // 状态布局贴着状态栏时，底部区域的顶部就是悬浮位置
        val topPosition = if (multipleStatusView.top == behavior.statusBarHeight) flBottomCate.top else flBottomCate.top + 10
        // Example: flBottomCate.top is 600 and the status view is not at the status bar height, so
        // isTop turns true from scrollY 610. The last argument is true while scrolling up.
        val isTop = scrollY >= topPosition
        xfSv.setIsTop(isTop)
        behavior.setIsStartPosition(isTop, scrollY < oldScrollY)
    }
}
