// Stand-in for Silhouette (com.freddy.silhouette): builds a widget's background from its sle_* attributes, a solid
// rectangle (rounded when sle_cornersRadius is set) or oval with an optional stroke.
package com.freddy.silhouette.background

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import com.valvoza.shuzhigyl.R

object SleBackground {
    fun apply(view: View, context: Context, attrs: AttributeSet?) {
        if (attrs == null) return
        val a = context.obtainStyledAttributes(attrs, R.styleable.SleView)
        try {
            if (!a.hasValue(R.styleable.SleView_sle_normalBackgroundColor) && !a.hasValue(R.styleable.SleView_sle_normalStrokeColor)) return
            // Only the normal-state colours are read, so the background does not change when the
            // view is pressed or disabled. Silhouette has per-state colours.
            view.background = GradientDrawable().apply {
                shape = if (a.getInt(R.styleable.SleView_sle_shape, 0) == 1) GradientDrawable.OVAL else GradientDrawable.RECTANGLE
                setColor(a.getColor(R.styleable.SleView_sle_normalBackgroundColor, Color.TRANSPARENT))
                cornerRadius = a.getDimension(R.styleable.SleView_sle_cornersRadius, 0f)
                val stroke = a.getDimensionPixelSize(R.styleable.SleView_sle_strokeWidth, 0)
                if (stroke > 0) setStroke(stroke, a.getColor(R.styleable.SleView_sle_normalStrokeColor, Color.TRANSPARENT))
            }
        } finally {
            a.recycle()
        }
    }
}
