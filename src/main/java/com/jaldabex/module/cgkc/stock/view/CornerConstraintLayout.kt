/*
 * ConstraintLayout that clips its own drawing to a rounded rectangle, with the radius in dp taken
 * from the cornerRadius attribute or the radius property. onDraw rebuilds the outline on every
 * pass from the current measured size.
 */
package com.jaldabex.module.cgkc.stock.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.jaldabex.module.cgkc.R
import tools.shenle.slbaseandroid.tool.UIUtilsSl

 open class CornerConstraintLayout @JvmOverloads constructor(context: Context,attrs: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attrs,defStyleAttr) {



     /**
      * Held in dp; the setter converts it to pixels and sizes rectF to a square twice that wide.
      */
     var radius:Float = 0F
     set(value) {
         field = value
         val r = UIUtilsSl.dip2px(value)
         rectF = RectF(0f, 0f, r * 2f, r * 2f )
     }

     private var rectF = RectF(0f, 0f, 0f, 0f )
     private val path = Path()

     init {
         // onDraw clips the corners, so it must run even without a background
         setWillNotDraw(false)
         attrs?.let {
             val typedArray = context.obtainStyledAttributes(
                attrs,
                 R.styleable.CornerConstraintLayout,
                 defStyleAttr,
                 0
                     )
             // The attribute is read as a pixel dimension, truncated to an int and converted to
             // dp, because the setter converts it back; for example 16px at density 2 becomes 8dp.
             radius = UIUtilsSl.px2dip(typedArray.getDimension(R.styleable.CornerConstraintLayout_cornerRadius,0F).toInt())
            typedArray.recycle()
         }?: run {
             radius=0f
         }
     }

     override fun onDraw(canvas: Canvas) {
         val height = measuredHeight.toFloat()
         val width = measuredWidth.toFloat()
         val r = UIUtilsSl.dip2px(radius)
         path.reset( )
         rectF.resetRectFToOrigin(r * 2f,r * 2f)
         // Quarter arcs of a 2r square sit at each corner, going clockwise from top-left, and
         // arcTo joins them with straight edges. With width 100, height 60 and r 10, the top-right
         // square spans x 80 to 100 and the bottom-right spans y 40 to 60.
         path.arcTo(rectF, 180f, 90f)
         rectF.resetRectFToOrigin(r * 2f,r * 2f)
         rectF.offset(width - r * 2f,0f)
         path.arcTo(rectF, 270f, 90f)
         rectF.resetRectFToOrigin(r * 2f,r * 2f)
         rectF.offset(width - r * 2f,height - r * 2f)
         path.arcTo(rectF, 0f, 90f)
         rectF.resetRectFToOrigin(r * 2f,r * 2f)
         rectF.offset(0f,height - r * 2f)
         path.arcTo(rectF, 90f, 90f)
         path.close( )
         // The clip is set before super.onDraw, so the superclass drawing is confined to the path.
         canvas?.clipPath(path)
         super.onDraw(canvas)
     }
     private fun RectF.resetRectFToOrigin(width: Float, height: Float) {
         left = 0f
         top = 0f
         right = width
         bottom = height
     }
 }
