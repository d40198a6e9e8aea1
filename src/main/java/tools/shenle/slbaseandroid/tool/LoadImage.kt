package tools.shenle.slbaseandroid.tool

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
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
    if (iv == null || this is Activity && (isFinishing || isDestroyed)) return
    loadInto(Glide.with(this), url, iv, transformation, isCircle)
}

fun Fragment.loadImage(
    url: Any?,
    view: ImageView?,
    transformation: Transformation<Bitmap>? = null,
    isCircle: Boolean = false
) {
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
    val transformations = listOfNotNull(transformation, if (isCircle) CircleCrop() else null)
    if (transformations.isNotEmpty()) {
        request = request.transform(*transformations.toTypedArray())
    }
    request.into(iv)
}
