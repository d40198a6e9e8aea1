package com.jaldabex.module.cgkc.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View

/**
 * Renders a view off screen into a bitmap and wraps it as a Drawable using the context's
 * resources.
 */
object CgkcViewUtils {
    /** Measures and lays out [view] at its wrap-content size and draws it into a drawable. */
    fun convertViewToDrawable(context: Context, view: View): Drawable {
        // UNSPECIFIED with size 0 lets the view take its natural size in both directions.
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(spec, spec)
        // Forces at least 1 pixel each way, because createBitmap throws on a zero width or height,
        // such as an empty layout that measures 0x0.
        val width = view.measuredWidth.coerceAtLeast(1)
        val height = view.measuredHeight.coerceAtLeast(1)
        // Layout must run before draw, or the view and its children have no bounds to draw into.
        view.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return BitmapDrawable(context.resources, bitmap)
    }
}
