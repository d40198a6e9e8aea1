/*
 * An image view driven by its own matrix. baseMatrix fits the drawable centred in the view,
 * suppMatrix holds the user's zoom and pan, and their product drawMatrix is set as the image
 * matrix. Pinch and double tap change suppMatrix's scale within 1 to 4, scroll gestures pan it
 * while zoomed, and applyMatrix then shifts it so the image stays centred or covers the edges. A
 * new drawable or a new size resets both matrices. A single tap finishes the given activity unless
 * setStopFinish was called since the last tap.
 */
package tools.shenle.slbaseandroid.view.photoview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * 可缩放的图片：双指缩放、双击放大/还原、放大后拖动，图片默认居中完整显示
 * 单击关闭 activity；调用 setStopFinish 后的下一次单击不关闭
 */
class PhotoView @JvmOverloads constructor(
    context: Context,
    private val activity: Activity? = null,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    companion object {
        private const val MAX_SCALE = 4f
        private const val DOUBLE_TAP_SCALE = 2f
    }

    private val baseMatrix = Matrix()
    private val suppMatrix = Matrix()
    private val drawMatrix = Matrix()
    private var stopFinish = false

    // 父类构造时就可能设置图片，那时这里的属性还没初始化
    private var ready = false

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            var factor = detector.scaleFactor
            // From scale 3.5 a factor of 1.2 would reach 4.2, so the factor becomes 4 / 3.5 ≈
            // 1.143 and lands on exactly 4; the lower bound 1 is clamped the same way.
            val target = currentScale() * factor
            if (target > MAX_SCALE) factor = MAX_SCALE / currentScale()
            if (target < 1f) factor = 1f / currentScale()
            suppMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            applyMatrix()
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (stopFinish) {
                stopFinish = false
            } else {
                activity?.finish()
            }
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (currentScale() > 1f) {
                // A double tap toggles: when zoomed it returns to the fitted view, otherwise it
                // zooms 2x around the tapped point.
                suppMatrix.reset()
            } else {
                suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.x, e.y)
            }
            applyMatrix()
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // At fit scale the scroll is not consumed.
            if (currentScale() <= 1f) return false
            suppMatrix.postTranslate(-distanceX, -distanceY)
            applyMatrix()
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            performLongClick()
        }
    })

    init {
        scaleType = ScaleType.MATRIX
        // Set only after the matrices and detectors above exist, so resets from then on can use
        // them.
        ready = true
    }

    /**
     * 下一次单击不关闭页面
     */
    fun setStopFinish() {
        stopFinish = true
    }

    /**
     * suppMatrix only ever gets uniform scales and translations, so MSCALE_X is the zoom relative
     * to the fitted size.
     */
    private fun currentScale(): Float {
        val values = FloatArray(9)
        suppMatrix.getValues(values)
        return values[Matrix.MSCALE_X]
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        if (ready) resetMatrix()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (ready) resetMatrix()
    }

    /**
     * 图片按比例缩放到完整显示并居中
     */
    private fun resetMatrix() {
        baseMatrix.reset()
        suppMatrix.reset()
        val d = drawable
        // Without a drawable, a laid-out size or an intrinsic image size, baseMatrix stays the
        // identity.
        if (d != null && width > 0 && height > 0 && d.intrinsicWidth > 0 && d.intrinsicHeight > 0) {
            baseMatrix.setRectToRect(
                RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
                RectF(0f, 0f, width.toFloat(), height.toFloat()),
                Matrix.ScaleToFit.CENTER
            )
        }
        applyMatrix()
    }

    /**
     * 放大后图片边缘不离开 view 边缘，不比 view 大的方向居中
     */
    private fun applyMatrix() {
        drawMatrix.set(baseMatrix)
        drawMatrix.postConcat(suppMatrix)
        val d = drawable
        if (d != null) {
            val rect = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
            drawMatrix.mapRect(rect)
            val dx = when {
                // View width 1000 and an image 800 wide at left 50 give dx = 100 - 50 = 50,
                // centring it. An image 2000 wide at left 30 gives dx = -30, closing the gap at
                // the left edge.
                rect.width() <= width -> (width - rect.width()) / 2 - rect.left
                rect.left > 0 -> -rect.left
                rect.right < width -> width - rect.right
                else -> 0f
            }
            val dy = when {
                rect.height() <= height -> (height - rect.height()) / 2 - rect.top
                rect.top > 0 -> -rect.top
                rect.bottom < height -> height - rect.bottom
                else -> 0f
            }
            // The correction is folded into suppMatrix so the next gesture starts from the
            // corrected position, and drawMatrix is rebuilt with it.
            suppMatrix.postTranslate(dx, dy)
            drawMatrix.set(baseMatrix)
            drawMatrix.postConcat(suppMatrix)
        }
        imageMatrix = drawMatrix
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Both detectors see every event, and returning true keeps the whole gesture in this view.
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        // 放大时自己处理拖动，不让外层（如 ViewPager）翻页
        parent?.requestDisallowInterceptTouchEvent(currentScale() > 1f || event.pointerCount > 1)
        return true
    }
}
