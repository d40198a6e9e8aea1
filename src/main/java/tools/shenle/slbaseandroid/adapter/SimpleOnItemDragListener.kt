/*
 * Gives a dragged RecyclerView row a visual cue. When a drag starts, the row's background fades
 * from white to light grey (245, 245, 245) over 300 ms. When the drag ends, it fades back to
 * white. ValueAnimator.ofArgb needs API 21, so older devices get only the log lines. The moving
 * callback only logs the two holders' adapter positions.
 */
package tools.shenle.slbaseandroid.adapter

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Build
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import tools.shenle.slbaseandroid.tool.LogUtils

class SimpleOnItemDragListener : OnItemDragListener {
    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        LogUtils.d("drag start")
        val holder = viewHolder as BaseViewHolder

        val startColor: Int = Color.WHITE
        val endColor: Int = Color.rgb(245, 245, 245)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val v = ValueAnimator.ofArgb(startColor, endColor)
            // Each frame yields an interpolated ARGB int, so at the midpoint each colour channel
            // is about 250.
            v.addUpdateListener { animation ->
                holder.itemView.setBackgroundColor(
                    animation.animatedValue as Int
                )
            }
            v.duration = 300
            v.start()
        }
    }

    override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {
        LogUtils.d("move from: " + source.adapterPosition + " to: " + target.adapterPosition);
    }

    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        LogUtils.d("drag end")

        val holder = viewHolder as BaseViewHolder

        // The start and end colours are swapped relative to onItemDragStart, so the row finishes
        // on plain white.
        val startColor: Int = Color.rgb(245, 245, 245)
        val endColor: Int = Color.WHITE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val v = ValueAnimator.ofArgb(startColor, endColor)
            v.addUpdateListener { animation ->
                holder.itemView.setBackgroundColor(
                    animation.animatedValue as Int
                )
            }
            v.duration = 300
            v.start()
        }
    }
}
