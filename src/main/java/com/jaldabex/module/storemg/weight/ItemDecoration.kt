/*
 * Adds a gap after every item except the last, to the right for orientation 0 and below for any
 * other value, and by default paints a grey bar centred in each gap. Both dp sizes are converted
 * to pixels once, at construction, from the display density.
 */
package com.jaldabex.module.storemg.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 列表间隔：orientation 0 横向（右边留 space dp），1 纵向（下边留 space dp）；
 * 不只设置间隔时在间隔处画线，线宽 lineWidth dp
 */
class ItemDecoration(
    context: Context,
    private val orientation: Int,
    space: Float,
    lineWidth: Float
) : RecyclerView.ItemDecoration() {
    /**
     * Rounded to whole pixels: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    private val spacePx = (space * context.resources.displayMetrics.density + 0.5f).toInt()
    private val linePx = lineWidth * context.resources.displayMetrics.density
    private var onlyOffsets = false
    private val paint = Paint().apply { color = Color.parseColor("#EEEEEE") }

    fun setOnlySetItemOffsetsButNoDraw(onlyOffsets: Boolean) {
        this.onlyOffsets = onlyOffsets
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        // The final adapter item keeps a zero offset; every other item gets spacePx on one side.
        if (position == last) return
        if (orientation == 0) outRect.set(0, 0, spacePx, 0) else outRect.set(0, 0, 0, spacePx)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (onlyOffsets) return
        // Stops before the last attached child, so no bar follows it; with spacePx 28, child.right
        // 300 and linePx 1.5, the bar spans x 313.25 to 314.75.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            if (orientation == 0) {
                val x = child.right + spacePx / 2f
                c.drawRect(x - linePx / 2, child.top.toFloat(), x + linePx / 2, child.bottom.toFloat(), paint)
            } else {
                val y = child.bottom + spacePx / 2f
                c.drawRect(child.left.toFloat(), y - linePx / 2, child.right.toFloat(), y + linePx / 2, paint)
            }
        }
    }
}
