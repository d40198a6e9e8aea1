/*
 * A view group that slides its first child left to reveal its second child by scrolling itself
 * horizontally. onMeasure sizes the content to this view and the menu to its own width at the same
 * height. onLayout places the menu just past the right edge and restores the scroll for
 * isShowEdit. Touch handling intercepts a mostly horizontal drag and follows the finger within
 * 0..menuWidth; on release smoothTo animates open or closed and reports any state change to the
 * listener.
 */
package tools.shenle.slbaseandroid.view.leftslideedit

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

/**
 * 左滑显示菜单的条目布局
 * 第一个子 view 是内容（宽度同本布局），第二个子 view 是菜单（在内容右侧，宽度随内容）
 * 向左滑动超过菜单一半宽度松手后展开，否则收起
 */
class LeftSlideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    val contentView: View? get() = if (childCount > 0) getChildAt(0) else null
    val menuView: View? get() = if (childCount > 1) getChildAt(1) else null

    /**
     * 菜单是否展开
     */
    var isShowEdit = false
        private set

    private var statusChangeLister: ((Boolean) -> Unit)? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var isDragging = false
    private var animator: ValueAnimator? = null

    /**
     * Zero before the first measure or when there is no menu.
     */
    private val menuWidth get() = menuView?.measuredWidth ?: 0

    fun setStatusChangeLister(lister: ((Boolean) -> Unit)?) {
        statusChangeLister = lister
    }

    /**
     * 直接展开或收起菜单（没有动画，不回调）
     */
    fun showMenu(show: Boolean) {
        animator?.cancel()
        isShowEdit = show
        // Before the first measure menuWidth is 0, so opening is deferred to a post, which then
        // opens only if that is still the wanted state.
        if (menuWidth > 0 || !show) {
            scrollTo(if (show) menuWidth else 0, 0)
        } else {
            post { if (isShowEdit) scrollTo(menuWidth, 0) }
        }
    }

    /**
     * 收起菜单
     */
    fun hideMenu() {
        smoothTo(false)
    }

    private fun smoothTo(show: Boolean) {
        animator?.cancel()
        val target = if (show) menuWidth else 0
        // Animates from the current scroll to the target over 200 ms.
        animator = ValueAnimator.ofInt(scrollX, target).apply {
            duration = 200
            addUpdateListener { scrollTo(it.animatedValue as Int, 0) }
            start()
        }
        // The flag and listener change at once, before the animation ends, and only on an actual
        // change.
        if (isShowEdit != show) {
            isShowEdit = show
            statusChangeLister?.invoke(show)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val content = contentView
        if (content == null) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec))
            return
        }
        // The content is measured first with the parent's specs to learn its natural size, then
        // again exactly at the resolved width and its own height, so it always fills this view's
        // width.
        measureChild(content, widthMeasureSpec, heightMeasureSpec)
        val width = resolveSize(content.measuredWidth, widthMeasureSpec)
        val height = content.measuredHeight
        content.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        menuView?.let {
            val lp = it.layoutParams
            // A fixed layout width is used as is; otherwise the menu is measured unspecified and
            // takes its natural width. Its height always matches the content.
            val widthSpec = if (lp != null && lp.width > 0) {
                MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
            } else {
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            }
            it.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        contentView?.layout(0, 0, width, b - t)
        menuView?.let { it.layout(width, 0, width + it.measuredWidth, b - t) }
        // Re-applies the scroll for the current state, since the menu width may have changed with
        // this layout.
        scrollTo(if (isShowEdit) menuWidth else 0, 0)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                lastX = ev.x
                isDragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = Math.abs(ev.x - downX)
                val dy = Math.abs(ev.y - downY)
                // Interception starts only with a menu present and a mostly horizontal move beyond
                // the slop: dx 30 and dy 10 with slop 24 qualifies, while a vertical move is left
                // to the children and parent.
                if (menuWidth > 0 && dx > touchSlop && dx > dy) {
                    isDragging = true
                    lastX = ev.x
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return isDragging
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                lastX = event.x
                // Returning true on down keeps the rest of the gesture here when no child took the
                // tap.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                animator?.cancel()
                // Moving the finger left raises the scroll: scroll 50, lastX 300, x 280 gives 70,
                // clamped to 0..menuWidth.
                val newScroll = (scrollX + (lastX - event.x).toInt()).coerceIn(0, menuWidth)
                scrollTo(newScroll, 0)
                lastX = event.x
                isDragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isDragging) {
                    // With a 200 px menu, release at scroll 120 (over 100) opens it and release at
                    // 90 closes it. A tap without a drag changes nothing.
                    smoothTo(scrollX > menuWidth / 2)
                }
                isDragging = false
            }
        }
        return true
    }
}
