/*
 * Lays out a scrolling child in a CoordinatorLayout under the ZYTMoveAppBar found by id
 * appBarLayout, and moves the child's top between statusBarHeight and the header's headHeight as
 * nested pre-scroll, scroll and fling events arrive. For each event, scroll() clamps the move and
 * returns the distance consumed. shiftSlidings() then offsets the child, drags the header with it
 * and recolours the status view by the collapse ratio. onStartNestedScroll admits a gesture only
 * while the header's isMove holds and the isStopStartMove latch set by scroll() is clear.
 * initAllView() stores the xfSv scroll view, the bottom area and multipleStatusView, and registers
 * on the header a listener that answers startMoveDy, isStopMove and stopStartMove from them.
 * onResume() applies the same rule to reset xfSv's top position.
 */
package tools.shenle.slbaseandroid.baseall.behavior

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.gyf.immersionbar.ImmersionBar
import tools.shenle.slbaseandroid.R
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class ZYTAppBarScrollingViewBehavior : ViewOffsetBehavior<View> {
    private var appBarLayout: ZYTMoveAppBar? = null
    /**
     * These three views and appBarLayout are set only by initAllView; until then they are null,
     * which onResume and setIsStartPosition check for.
     */
    private var xfSv: XuanFuViewPagerScrollView? = null
    private var flBottomCate: View? = null
    private var multipleStatusView: View? = null
    var isStartPosition: Boolean = false
    /**
     * Set by scroll() when the child already sits at its minimum top and the gesture keeps pushing
     * up; while it is true, onStartNestedScroll rejects new scrolls until the header reports
     * isStopMove or a scroll stops.
     */
    private var isStopStartMove: Boolean = false
    /**
     * Read at construction and refreshed on each fling; it is the lowest top the child may reach.
     */
    internal var statusBarHeight: Int = getStatusBarHeight()

    constructor() : super() {}

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}

    override fun onNestedPreFling(coordinatorLayout: CoordinatorLayout, child: View, target: View, velocityX: Float, velocityY: Float): Boolean {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)
    }

    override fun onNestedFling(coordinatorLayout: CoordinatorLayout, child: View, target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        val header = findFirstDependency(coordinatorLayout)
        val statusView = findStatusView(coordinatorLayout)
        statusBarHeight = getStatusBarHeight()
        // A fling is applied only when its direction agrees with the sign of startMoveDy. The
        // velocity is passed to scroll() as a pixel distance, so a large value clamps the child to
        // one end: velocityY 4000 puts the top at statusBarHeight.
        if (header!!.startMoveDy >= 0 && velocityY > 0 || header!!.startMoveDy < 0 && velocityY < 0) {
            val shift = scroll(child, velocityY.toInt(), statusBarHeight, header.headHeight)
            shiftSlidings(shift, child, header, statusView)
        }
        // Returning true reports the fling as consumed, whether or not the child moved.
        return true
    }

    /**
     * getIdentifier returns 0 when the platform has no such dimen, and getDimensionPixelSize then
     * throws Resources.NotFoundException.
     */
    fun getStatusBarHeight(): Int {
        val resources = Resources.getSystem()
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"))
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, type: Int) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type)
        val header = findFirstDependency(coordinatorLayout)
        // Clears the latch so the next gesture may start, and lets the header run stopStartMove to
        // re-target xfSv.
        isStopStartMove = false
        header!!.stopStartMove()
    }

    override fun onStartNestedScroll(parent: CoordinatorLayout, child: View, directTargetChild: View, target: View, nestedScrollAxes: Int, type: Int): Boolean {
        val header = findFirstDependency(parent)
        // Only vertical nested scrolls are accepted.
        val started = nestedScrollAxes and View.SCROLL_AXIS_VERTICAL != 0
        if (!header!!.isMove) {
            header!!.stopStartMove()
        }
        // A header reporting isStopMove releases the latch that scroll() set.
        if (header!!.isStopMove) {
            isStopStartMove = false
        }
        return started && header!!.isMove && !isStopStartMove
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        val header = findFirstDependency(coordinatorLayout)
        val statusView = findStatusView(coordinatorLayout)
        // startMoveDy + dy predicts the offset after this step: upward drags (dy > 0) are taken
        // only if it stays non-negative, and downward drags only if it stays negative; otherwise
        // nothing is consumed and the target scrolls the whole dy.
        if (header!!.startMoveDy + dy >= 0 && dy > 0 || header!!.startMoveDy + dy < 0 && dy < 0) {
            // Reporting the consumed y distance leaves only the remainder for the target.
            consumed[1] = scroll(child, dy, statusBarHeight, header.headHeight)
            shiftSlidings(consumed[1], child, header, statusView)
        }
    }

    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        val header = findFirstDependency(coordinatorLayout)
        val statusView = findStatusView(coordinatorLayout)
        // Handles scroll left over after the target moved, gated on the direction of what the
        // target consumed.
        if (header!!.startMoveDy >= 0 && dyConsumed > 0 || header!!.startMoveDy < 0 && dyConsumed < 0) {
            val shift = scroll(child, dyUnconsumed, statusBarHeight, header.headHeight)
            shiftSlidings(shift, child, header, statusView)
        }
    }

    /**
     * The layout must contain R.id.v_status, or the !! throws a NullPointerException.
     */
    private fun findStatusView(coordinatorLayout: CoordinatorLayout): View {
        return coordinatorLayout.findViewById<View>(R.id.v_status)!!
    }

    /**
     * Tracks the mode last passed to setStatus, so ImmersionBar is called only when this flag
     * flips.
     */
    private var dark: Boolean = false

    private fun shiftSlidings(shift: Int, child: View, header: ZYTMoveAppBar, statusView: View) {
        if (shift == 0) {
            return
        }

        // scroll() returned the negated change in top, so negating again moves the child by
        // exactly that change.
        child.offsetTopAndBottom(-shift)

        val topY = child.top
        // Keeps the header's bottom edge on the child's top.
        header.top = topY - header.headHeight
        // The ratio is 0 at statusBarHeight and 1 at headHeight: top 180 with status 60 and head
        // 300 gives 120/240 = 0.5, which is passed to UIUtilsSl.getCurrentColor with text_color_5
        // and text_color_7.
        val ratio = (topY - statusBarHeight).toFloat() / (header.headHeight - statusBarHeight)
        if (ratio == 0f && !dark) { //状态栏滑到只剩下状态栏时
            dark = true
            setStatus(dark)
        } else if (dark) { //状态栏不是只剩下状态栏时
            dark = false
            setStatus(dark)
        }
        statusView.setBackgroundColor(UIUtilsSl.getCurrentColor(ratio, UIUtilsSl.getColor(R.color.text_color_5), UIUtilsSl.getColor(R.color.text_color_7)))
    }

    /**
     * Needs a non-null UIUtilsSl.activity. Dark mode gives a white bar with dark icons; light mode
     * gives a transparent bar with light icons.
     */
    private fun setStatus(dark: Boolean) {
        if (dark) { // 改变为深色模式
            ImmersionBar.with(UIUtilsSl.activity!!)
                    .statusBarColor(R.color.white) //修改状态栏的颜色
                    .statusBarDarkFont(true, 0.2f) // 深色主题(状态栏内容填充为深色)，0.2f代表普通模式下带色彩燃烧的值(默认)，
                    .init()
        } else {
            ImmersionBar.with(UIUtilsSl.activity!!)
                    .statusBarColor(R.color.transparent) //修改状态栏的颜色
                    .statusBarDarkFont(false, 0.2f) // 亮色主题（状态栏内容填充为亮色），0.2f代表普通模式下带色彩燃烧的值(默认)
                    .init()
        }
    }

    /**
     * Computes the new top, clamped to [min, max], without moving the view, and returns the upward
     * distance. With top 300, min 60, max 300 and dy 100, newTop is 200, consumed is -100 and 100
     * is returned. With top 60 and dy 50, the top stays 60, 0 is returned and the latch is set.
     */
    private fun scroll(child: View, dyUnconsumed: Int, min: Int, max: Int): Int {
        val curTop = child.top
        val newTop = clamp(curTop - dyUnconsumed, min, max)
        val consumed = newTop - curTop

        isStopStartMove = curTop == min && dyUnconsumed > 0

        return -consumed
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        val handled = super.onLayoutChild(parent, child, layoutDirection)
        val header = findFirstDependency(parent)
        val mStatusView = findStatusView(parent)

        // A header that cannot move keeps the child below its full height; a movable header lets
        // the child extend up to the status bar.
        if (!header!!.isMove) {
            child.layoutParams.height = parent.height - header.headHeight
        } else {
            child.layoutParams.height = parent.height - statusBarHeight
        }
        // When startMoveDy is -1 or more on a movable header, the child is laid out collapsed at
        // statusBarHeight with the header pushed up; otherwise it sits expanded under the full
        // header, whose top is 0.
        if (header!!.startMoveDy >= -1 && header!!.isMove) {
            child.offsetTopAndBottom(statusBarHeight)
            child.top = statusBarHeight
            header.top = statusBarHeight - header.headHeight
        } else {
            child.offsetTopAndBottom(header!!.headHeight)
            child.top = header!!.headHeight
            header.top = 0
        }
        header!!.stopStartMove()
        // Posted so the status-bar mode and status view background match the position chosen above
        // once this layout pass is done.
        header!!.post {
            if (header!!.startMoveDy >= -1 && header!!.isMove) {
                if (!dark) {
                    dark = true
                    setStatus(dark)
                }
                mStatusView.setBackgroundColor(UIUtilsSl.getColor(R.color.text_color_5))
            } else {
                if (dark) {
                    dark = false
                    setStatus(dark)
                }
                mStatusView.background = null
            }
        }

        return handled
    }

    fun setIsStartPosition(isStartPosition: Boolean, isShowUp: Boolean) {
        this.isStartPosition = isStartPosition
        if (xfSv != null) {
            xfSv!!.setIsStartPosition(isStartPosition)
        }
    }

    fun initAllView(xfSv: XuanFuViewPagerScrollView, flBottomCate: View, appBarLayout: ZYTMoveAppBar, multipleStatusView: View) {
        this.xfSv = xfSv
        this.flBottomCate = flBottomCate
        this.appBarLayout = appBarLayout
        this.multipleStatusView = multipleStatusView
        //底部区域高度固定为屏幕高度减去状态栏高度
        flBottomCate.post {
            val layoutParams = flBottomCate.layoutParams
            layoutParams?.height = UIUtilsSl.getScreenHeight() - statusBarHeight
        }
        xfSv.setOnScrollListener(ScrollListener(flBottomCate, multipleStatusView, this, xfSv))

        appBarLayout.setStartMoveListenter(object : OnStartMoveListenter {
            override val isStopMove: Boolean
                get() = xfSv.isStartPosition

            override val startMoveDy: Int
                get() {
                    // Negative while xfSv's scrollY is above the bottom area's top: scrollY 500
                    // against top 800 gives -300.
                    return xfSv.getScrollY() - flBottomCate.top
                }

            override fun stopStartMove() {
                // When multipleStatusView sits exactly at statusBarHeight, the target is the
                // bottom area's top and isTop follows whether scrollY has reached it; otherwise
                // the target is 10 px lower and isTop is false.
                if (multipleStatusView.top == statusBarHeight) {
                    xfSv.setToTopPosition(flBottomCate.top)
                    xfSv.setIsTop(xfSv.getScrollY() >= flBottomCate.top)
                } else {
                    xfSv.setToTopPosition(flBottomCate.top + 10)
                    xfSv.setIsTop(false)
                }
            }
        })
    }

    fun onResume() {
        // The elvis binds before !=, so a missing bottom area, or one still at top 0, sends the
        // target to the screen height; otherwise the same rule as stopStartMove applies.
        if (flBottomCate?.top ?: 0 != 0) {
            if (multipleStatusView != null && multipleStatusView!!.top == statusBarHeight) {
                if (xfSv != null) {
                    xfSv!!.setToTopPosition(flBottomCate!!.top)
                }
            } else {
                if (xfSv != null) {
                    xfSv!!.setToTopPosition(flBottomCate!!.top + 10)
                }
            }
        } else {
            if (xfSv != null) {
                xfSv!!.setToTopPosition(UIUtilsSl.getScreenHeight())
            }
        }
    }

    /**
     * Returns null when appBarLayout is missing or not a ZYTMoveAppBar; every caller applies !!,
     * so the layout must supply it.
     */
    private fun findFirstDependency(parent: CoordinatorLayout): ZYTMoveAppBar? {
        return parent.findViewById<View>(R.id.appBarLayout) as? ZYTMoveAppBar
    }

    /**
     * Checks max first; clamp(10, 60, 300) gives 60 and clamp(400, 60, 300) gives 300.
     */
    private fun clamp(value: Int, min: Int, max: Int): Int {
        var result = value
        if (result > max) {
            result = max
        } else if (result < min) {
            result = min
        }
        return result
    }
}
