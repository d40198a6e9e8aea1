/*
 * Base CoordinatorLayout behavior that lets the parent lay the child out normally and reports the
 * layout step as handled.
 */
package tools.shenle.slbaseandroid.baseall.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * 由 CoordinatorLayout 正常布局子 view，子类再通过 offsetTopAndBottom 移动它
 */
open class ViewOffsetBehavior<V : View> : CoordinatorLayout.Behavior<V> {
    constructor() : super()

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        // Returning true tells CoordinatorLayout that this behavior has laid out the child, so the
        // parent's default layout of it is skipped.
        parent.onLayoutChild(child, layoutDirection)
        return true
    }
}
