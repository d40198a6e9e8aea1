/*
 * A frame layout that takes every touch from its children and drags itself inside its parent by
 * setting its own x and y. On release it animates to whichever side edge its centre is nearer. A
 * gesture that never leaves the touch slop is reported to the listener as a click instead, and
 * onRemove is never called here.
 */
package tools.shenle.slbaseandroid.view.floatingview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * 可拖动的悬浮 view，松手后吸附到最近的左边或右边；没有拖动时算点击
 */
open class FloatingMagnetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var magnetViewListener: MagnetViewListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downRawX = 0f
    private var downRawY = 0f
    private var downX = 0f
    private var downY = 0f
    private var isDragging = false

    init {
        isClickable = true
    }

    fun setMagnetViewListener(magnetViewListener: MagnetViewListener?) {
        this.magnetViewListener = magnetViewListener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // 子 view 不处理触摸，统一由这里拖动和点击
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates are used because view-local coordinates shift as the view
                // itself moves.
                downRawX = event.rawX
                downRawY = event.rawY
                downX = x
                downY = y
                isDragging = false
                // A running snap animation is stopped so it does not fight the new drag.
                animate().cancel()
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downRawX
                val dy = event.rawY - downRawY
                // With a slop of 24 px, a finger that moves 10 px still ends as a click.
                if (!isDragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    isDragging = true
                }
                if (isDragging) {
                    val parentView = parent as? View
                    // The view is kept inside the parent's bounds; without a View parent the
                    // maximum is 0, pinning it to the origin.
                    val maxX = ((parentView?.width ?: 0) - width).toFloat().coerceAtLeast(0f)
                    val maxY = ((parentView?.height ?: 0) - height).toFloat().coerceAtLeast(0f)
                    x = (downX + dx).coerceIn(0f, maxX)
                    y = (downY + dy).coerceIn(0f, maxY)
                }
            }
            MotionEvent.ACTION_UP -> {
                if (isDragging) {
                    moveToEdge()
                } else {
                    magnetViewListener?.onClick(this)
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                // A cancelled drag still snaps to an edge, but a cancelled tap reports no click.
                if (isDragging) moveToEdge()
            }
        }
        return true
    }

    /**
     * 吸附到最近的左边或右边
     */
    private fun moveToEdge() {
        // Without a View parent the view is left where it is.
        val parentWidth = (parent as? View)?.width ?: return
        // Parent 1080 wide, view 100 wide at x 600: the centre 650 is past 540, so it slides to x
        // 980.
        val toRight = x + width / 2f > parentWidth / 2f
        val targetX = if (toRight) (parentWidth - width).toFloat() else 0f
        animate().x(targetX).setDuration(200).start()
    }
}
