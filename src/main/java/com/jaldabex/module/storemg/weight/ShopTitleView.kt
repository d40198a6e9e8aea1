/*
 * Inflates storemg_view_title and exposes the back icon, title text and right-hand button for
 * callers to configure; only the back icon gets a default click action.
 */
package com.jaldabex.module.storemg.weight

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.jaldabex.module.storemg.R

/**
 * 装修页面的标题栏：返回、标题、右侧按钮（默认返回键退出页面）
 */
class ShopTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    val ivBack: ImageView
    val tvTitleTop: TextView
    val tvSure: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.storemg_view_title, this, true)
        ivBack = requireViewById<ImageView>(R.id.iv_back)
        tvTitleTop = requireViewById<TextView>(R.id.tv_title_top)
        tvSure = requireViewById<TextView>(R.id.tv_sure)
        // Does nothing when the view's context is not itself an Activity, such as a wrapping
        // context; callers can replace this listener.
        ivBack.setOnClickListener { (context as? Activity)?.onBackPressed() }
    }
}
