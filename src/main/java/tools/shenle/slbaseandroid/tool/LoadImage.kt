/*
 * Extension functions that give Glide an activity, fragment or view as its scope, then funnel into
 * one request builder that always sets the app's placeholder and error image and adds optional
 * transformations. The variants taking defaultText bypass Glide when the url is null or blank and
 * draw a text avatar instead: a filled circle whose colour depends on the text's hash. The untyped
 * loadImage picks a variant from the runtime type of its first argument.
 */
package tools.shenle.slbaseandroid.tool

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import tools.shenle.slbaseandroid.BaseApplicationSl

/**
 * 用 Glide 把 url（网络地址、本地路径、Uri、File 或资源 id）显示到 iv（为 null 时不加载）；加载中和失败时显示
 * BaseApplicationSl 的占位图。transformation 如 CenterCrop()，isCircle 时再裁成圆形
 */
fun Context.loadImage(
    url: Any?,
    iv: ImageView?,
    transformation: Transformation<Bitmap>? = null,
    isCircle: Boolean = false
) {
    // Glide.with throws for a destroyed activity, so loads for finishing or destroyed activities
    // are dropped silently.
    if (iv == null || this is Activity && (isFinishing || isDestroyed)) return
    loadInto(Glide.with(this), url, iv, transformation, isCircle)
}

fun Fragment.loadImage(
    url: Any?,
    view: ImageView?,
    transformation: Transformation<Bitmap>? = null,
    isCircle: Boolean = false
) {
    // A fragment without a context is not attached, and Glide cannot bind a request to it.
    if (view == null || context == null) return
    loadInto(Glide.with(this), url, view, transformation, isCircle)
}

fun View.loadImage(
    url: Any?,
    view: ImageView?,
    transformation: Transformation<Bitmap>? = null,
    isCircle: Boolean = false
) {
    val context = this.context
    if (view == null || context is Activity && (context.isFinishing || context.isDestroyed)) return
    loadInto(Glide.with(this), url, view, transformation, isCircle)
}

/**
 * with 为 Activity、Fragment、View 或 Context
 */
fun loadImage(
    with: Any,
    url: Any?,
    iv: ImageView?,
    transformation: Transformation<Bitmap>? = null,
    isCircle: Boolean = false
) {
    // Activities take the Context branch; any other object falls back to the image view itself as
    // the Glide scope.
    when (with) {
        is Fragment -> with.loadImage(url, iv, transformation, isCircle)
        is View -> with.loadImage(url, iv, transformation, isCircle)
        is Context -> with.loadImage(url, iv, transformation, isCircle)
        else -> iv?.loadImage(url, iv, transformation, isCircle)
    }
}

private fun loadInto(
    manager: RequestManager,
    url: Any?,
    iv: ImageView,
    transformation: Transformation<Bitmap>?,
    isCircle: Boolean
) {
    val replaceId = BaseApplicationSl.CONTEXT.replaceId
    var request = manager.load(url).placeholder(replaceId).error(replaceId)
    // The caller's transformation runs first and CircleCrop last, so a CenterCrop result, for
    // example, is then cut to a circle.
    val transformations = listOfNotNull(transformation, if (isCircle) CircleCrop() else null)
    if (transformations.isNotEmpty()) {
        request = request.transform(*transformations.toTypedArray())
    }
    request.into(iv)
}

/**
 * 同 loadImage；url 为空时显示圆形文字头像：defaultText 居中写在底色上，底色从 color 中按文字选取
 * （color 为空时用灰色），textSize 为文字占直径的比例（默认 0.36），textColor 默认白色
 */
fun Context.loadImage(
    url: Any?,
    iv: ImageView?,
    transformation: Transformation<Bitmap>? = null,
    isCircle: Boolean = false,
    defaultText: String?,
    textSize: Float? = null,
    textColor: Int? = null,
    color: IntArray? = null
) {
    if (iv == null) return
    // Blank text counts as no url, so an empty string also shows the avatar.
    if (url == null || url is CharSequence && url.isBlank()) {
        // Clearing cancels any pending load first, so a late result cannot replace the avatar.
        Glide.with(iv).clear(iv)
        iv.setImageDrawable(TextAvatarDrawable(defaultText ?: "", textSize, textColor, color))
    } else {
        loadImage(url, iv, transformation, isCircle)
    }
}

fun Fragment.loadImage(
    url: Any?,
    view: ImageView?,
    transformation: Transformation<Bitmap>? = null,
    isCircle: Boolean = false,
    defaultText: String?,
    textSize: Float? = null,
    textColor: Int? = null,
    color: IntArray? = null
) {
    val context = context ?: return
    // Blank urls go through the Context variant, which repeats the check and draws the avatar;
    // real urls keep the fragment as Glide scope.
    if (url == null || url is CharSequence && url.isBlank()) {
        context.loadImage(url, view, transformation, isCircle, defaultText, textSize, textColor, color)
    } else {
        loadImage(url, view, transformation, isCircle)
    }
}

private class TextAvatarDrawable(
    private val text: String,
    private val textSize: Float?,
    textColor: Int?,
    colors: IntArray?
) : Drawable() {
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // floorMod keeps the index non-negative for negative hash codes: with 5 colours and a hash
        // of -7 the index is 3. The same text always gets the same colour.
        color = if (colors == null || colors.isEmpty()) Color.GRAY
        else colors[Math.floorMod(text.hashCode(), colors.size)]
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = textColor ?: Color.WHITE
        textAlign = Paint.Align.CENTER
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        // The circle fits the shorter side of the bounds and is centred along the longer one.
        val d = minOf(b.width(), b.height()).toFloat()
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), d / 2, bgPaint)
        // textSize is a fraction of the diameter, so the default 0.36 on a 100 px view gives 36 px
        // text.
        textPaint.textSize = d * (textSize ?: 0.36f)
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyphs sit centred vertically.
        val y = b.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(text, b.exactCenterX(), y, textPaint)
    }

    override fun setAlpha(alpha: Int) {
        bgPaint.alpha = alpha
        textPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        bgPaint.colorFilter = colorFilter
        textPaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
