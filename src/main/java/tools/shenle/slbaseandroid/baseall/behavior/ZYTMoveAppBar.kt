/*
 * LinearLayout header whose move state comes from an optional OnStartMoveListenter. With no
 * listener it reports itself as not stopped and gives a start distance far below 0, so it counts
 * as not yet at the start position.
 */
package tools.shenle.slbaseandroid.baseall.behavior

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 可随 ZYTAppBarScrollingViewBehavior 上移的头部，滑动状态由 OnStartMoveListenter 提供
 */
class ZYTMoveAppBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var startMoveListenter: OnStartMoveListenter? = null

    /**
     * 头部是否可以移动
     */
    var isMove: Boolean = true

    /**
     * 头部高度
     */
    val headHeight: Int
        get() = height

    /**
     * 没有监听时视为还没滑到起始位置
     */
    val startMoveDy: Int
        get() = startMoveListenter?.startMoveDy ?: (Int.MIN_VALUE / 2)

    /**
     * With no listener the header is never stopped.
     */
    val isStopMove: Boolean
        get() = startMoveListenter?.isStopMove ?: false

    fun stopStartMove() {
        startMoveListenter?.stopStartMove()
    }

    fun setStartMoveListenter(listenter: OnStartMoveListenter?) {
        startMoveListenter = listenter
    }
}
