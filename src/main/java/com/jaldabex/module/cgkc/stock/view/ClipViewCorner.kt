/*
 * Rounds a view's corners by installing an outline provider and clipping the view to that outline.
 * The top-level function below forwards to the extension under a Java-friendly name.
 */
package com.jaldabex.module.cgkc.stock.view

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * 按圆角裁剪 view，radius 单位 px
 */
fun View.setClipViewCornerRadius(radius: Int) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // The rectangle is built from the view's size each time the outline is requested, so
            // it follows later size changes.
            outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
        }
    }
    // Without this, the outline shapes only shadows and not the drawn content.
    clipToOutline = true
}

@JvmName("clipViewCornerRadius")
fun setClipViewCornerRadius(view: View, radius: Int) = view.setClipViewCornerRadius(radius)
