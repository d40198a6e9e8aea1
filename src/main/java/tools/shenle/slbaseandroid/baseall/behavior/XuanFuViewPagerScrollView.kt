/*
 * NestedScrollView that caps its own scroll offset at toTopPosition and reports each accepted
 * scroll to a ScrollListener. The listener's results come back through setIsTop and
 * setIsStartPosition.
 */
package tools.shenle.slbaseandroid.baseall.behavior

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * 底部区域滑到顶部后悬浮的滚动布局：滚动距离不超过 toTopPosition，超出部分交给内部列表
 */
class XuanFuViewPagerScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {
    private var scrollListener: ScrollListener? = null
    /**
     * Int.MAX_VALUE means there is no cap until setToTopPosition is called.
     */
    private var toTopPosition: Int = Int.MAX_VALUE

    /**
     * 头部是否处在起始（收起）位置
     */
    var isStartPosition: Boolean = false
        private set

    /**
     * 底部区域是否已到顶部
     */
    var isTop: Boolean = false
        private set

    fun setIsStartPosition(isStartPosition: Boolean) {
        this.isStartPosition = isStartPosition
    }

    fun setIsTop(isTop: Boolean) {
        this.isTop = isTop
    }

    /**
     * 底部区域到顶时的滚动距离
     */
    fun setToTopPosition(position: Int) {
        toTopPosition = position
        if (scrollY > toTopPosition) {
            scrollTo(scrollX, toTopPosition)
        }
    }

    fun setOnScrollListener(listener: ScrollListener?) {
        scrollListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // A scroll past the cap snaps back. Example: with cap 800 and t 830 the view scrolls to
        // 800. That calls this method again with t 800, and only that second call reaches the
        // listener.
        if (t > toTopPosition) {
            scrollTo(l, toTopPosition)
            return
        }
        super.onScrollChanged(l, t, oldl, oldt)
        scrollListener?.onScroll(t, oldt)
    }
}
