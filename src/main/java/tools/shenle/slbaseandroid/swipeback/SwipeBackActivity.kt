/*
 * Turns a rightward swipe that starts at the left screen edge into a back press by inspecting
 * every touch in dispatchTouchEvent before the views receive it. A down event records its position
 * and whether it began inside the edge strip, and the matching up event measures the swipe. Any
 * other up event, and every move event, passes through untouched. Subclasses switch the gesture
 * off by overriding supportSlideBack.
 */
package tools.shenle.slbaseandroid.swipeback

import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import kotlin.math.abs
import tools.shenle.slbaseandroid.baseinterface.FinishInterface

/**
 * 支持从屏幕左边缘向右滑动返回（supportSlideBack 为 true 时）
 */
open class SwipeBackActivity : AppCompatActivity() {
    private var downX = 0f
    private var downY = 0f
    private var isEdgeDown = false

    /**
     * 是否支持左滑返回
     */
    open fun supportSlideBack(): Boolean = true

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (supportSlideBack()) {
            val density = resources.displayMetrics.density
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.x
                    downY = ev.y
                    // EDGE_DP is converted to pixels, so at density 3 the edge strip is 60 px
                    // wide.
                    isEdgeDown = ev.x <= EDGE_DP * density
                }
                MotionEvent.ACTION_UP -> {
                    if (isEdgeDown) {
                        isEdgeDown = false
                        val dx = ev.x - downX
                        val dy = abs(ev.y - downY)
                        // The swipe must be long and mostly horizontal: on a 1080 px wide screen
                        // dx must exceed 360 px and also be more than twice the vertical drift.
                        if (dx > resources.displayMetrics.widthPixels / 3f && dx > dy * 2) {
                            // The views have already seen the down event, so a cancel copy is sent
                            // first to end their gesture; the up event itself is then consumed.
                            val cancel = MotionEvent.obtain(ev)
                            cancel.action = MotionEvent.ACTION_CANCEL
                            super.dispatchTouchEvent(cancel)
                            cancel.recycle()
                            onBackPressed()
                            return true
                        }
                    }
                }
                MotionEvent.ACTION_CANCEL -> isEdgeDown = false
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun finish() {
        super.finish()
        // Activities that also implement FinishInterface leave with a fade-out and no enter
        // animation instead of the default transition.
        if (this is FinishInterface) {
            overridePendingTransition(0, android.R.anim.fade_out)
        }
    }

    companion object {
        private const val EDGE_DP = 20
    }
}
