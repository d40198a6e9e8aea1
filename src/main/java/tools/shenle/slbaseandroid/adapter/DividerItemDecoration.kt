/*
 * RecyclerView decoration that reserves space after each item except the last and paints one
 * drawable in that space. getItemOffsets and onDraw use the same size and the same last-item test,
 * so the painted line is exactly as thick as the reserved gap.
 */
package tools.shenle.slbaseandroid.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表分割线
 * orientation 1（VERTICAL）在条目下方画横线，0（HORIZONTAL）在条目右侧画竖线
 * 线的粗细取 drawable 的固有高度（横线）或宽度（竖线），padding 为横线左右、竖线上下的缩进
 * 最后一个条目后面不画
 */
class DividerItemDecoration @JvmOverloads constructor(
    context: Context?,
    private val orientation: Int,
    drawableId: Int,
    private val padding: Int = 0
) : RecyclerView.ItemDecoration() {

    /**
     * Null when no context is given, which turns the decoration off: no offsets and no drawing.
     */
    private val divider: Drawable? = context?.let { ContextCompat.getDrawable(it, drawableId) }

    private val isVertical get() = orientation == RecyclerView.VERTICAL

    /**
     * Falls back to 1 pixel when the drawable has no intrinsic size, such as a colour drawable
     * that reports -1.
     */
    private fun size(d: Drawable): Int {
        val s = if (isVertical) d.intrinsicHeight else d.intrinsicWidth
        return if (s > 0) s else 1
    }

    /**
     * An item with no adapter position counts as last and gets no divider. With 5 items, positions
     * 4 and above count as last.
     */
    private fun isLast(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        return position == RecyclerView.NO_POSITION || position >= count - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider
        if (d == null || isLast(view, parent)) {
            outRect.set(0, 0, 0, 0)
            return
        }
        if (isVertical) {
            outRect.set(0, 0, 0, size(d))
        } else {
            outRect.set(0, 0, size(d), 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider ?: return
        val bounds = Rect()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent)) continue
            parent.getDecoratedBoundsWithMargins(child, bounds)
            val tx = child.translationX.toInt()
            val ty = child.translationY.toInt()
            if (isVertical) {
                // The line sits at the bottom of the decorated bounds, which is the reserved gap.
                // It adds the child's translation so it moves with item animations, and padding
                // shortens it at both ends.
                val bottom = bounds.bottom + ty
                d.setBounds(child.left + tx + padding, bottom - size(d), child.right + tx - padding, bottom)
            } else {
                val right = bounds.right + tx
                d.setBounds(right - size(d), child.top + ty + padding, right, child.bottom + ty - padding)
            }
            d.draw(c)
        }
    }
}
