/*
 * A title bar with a back icon, a title and a right-side action that is either a text (tvAdd) or
 * an image (ivSearch). The background color decides the foreground: the overridden
 * setBackgroundColor uses dark text and a dark back icon on exact white, and white ones on any
 * other color. A non-zero dealerColor keeps its own color on tvAdd. applySkin, from
 * SkinCompatSupportable, resets the background to the theme's mainColor, which recolors the text
 * and icon again.
 */
package com.jaldabex.library.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.jaldabex.library.base.R
import com.jaldabex.library.base.databinding.ViewDealerTitleBarBinding

import tools.shenle.slbaseandroid.baseall.extensions.ClickProxy
import tools.shenle.slbaseandroid.baseall.skin.compat.SkinCompatSupportable
import tools.shenle.slbaseandroid.baseall.skin.utils.ThemeUtils
import tools.shenle.slbaseandroid.viewbinding.ViewBindingDelegate

class DealerTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), SkinCompatSupportable {
    private val binding by ViewBindingDelegate<ViewDealerTitleBarBinding>(this)

    var dealerName: String? = null
        set(value) {
            binding.tvTitleTop.text = value
            field = value
        }
    var dealerOtherName: String? = null
        set(value) {
            binding.tvAdd.visibility = if (value.isNullOrBlank()) View.GONE else View.VISIBLE
            binding.tvAdd.text = value
            field = value
        }
    /**
     * 0 means no explicit color, so setBackgroundColor may recolor tvAdd; a value of 0 set on
     * purpose is treated the same way.
     */
    var dealerColor: Int = 0
        set(value) {
            binding.tvAdd.setTextColor(value)
            field = value
        }
    var dealerImageResource: Int? = null
        set(value) {
            // Null or 0 hides the image, and setImageResource is only called for a non-zero id.
            binding.ivSearch.visibility = if (value == null || value == 0) View.GONE else View.VISIBLE
            if (value != null) {
                if (value != 0) {
                    binding.ivSearch.setImageResource(value)
                }
            }
            field = value
        }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DealerTitleBar, 0, 0)
        if (typedArray.hasValue(R.styleable.DealerTitleBar_dealerName)) {
            dealerName = typedArray.getString(R.styleable.DealerTitleBar_dealerName)
        }
        if (typedArray.hasValue(R.styleable.DealerTitleBar_dealerOtherName)) {
            dealerOtherName = typedArray.getString(R.styleable.DealerTitleBar_dealerOtherName)
        }
        // dealerColor is set before the background code below, so the dealerColor == 0 check in
        // setBackgroundColor already sees the XML value.
        if (typedArray.hasValue(R.styleable.DealerTitleBar_dealerColor)) {
            dealerColor = typedArray.getColor(
                R.styleable.DealerTitleBar_dealerColor,
                context.resources.getColor(R.color.text_color_4)
            )
        }
        if (typedArray.hasValue(R.styleable.DealerTitleBar_dealerImageResource)) {
            dealerImageResource = typedArray.getResourceId(R.styleable.DealerTitleBar_dealerImageResource, R.drawable.ic_search_white)
        }
        // 未设置背景时使用主题色
        if (!typedArray.hasValue(R.styleable.DealerTitleBar_android_background)) {
            // This goes through the override below, which uses binding, so the views must be
            // reachable while init runs.
            this.setBackgroundColor(ThemeUtils.getThemeAttrColor(context, R.attr.mainColor))
        } else {
            // A given background is read as a color and applied through the override, so the text
            // and back icon follow it.
            this.setBackgroundColor(
                typedArray.getColor(
                    R.styleable.DealerTitleBar_android_background,
                    context.resources.getColor(R.color.white)
                )
            )
        }
        typedArray.recycle()

    }

    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
        // The match must be exact: an off-white such as #FEFEFE takes the else branch and gets
        // white text and a white back icon.
        if (color == context.resources.getColor(R.color.white)) {
            val mColor = context.resources.getColor(R.color.text_color_1)
            if (dealerColor == 0) {
                binding.tvAdd.setTextColor(mColor)
            }
            binding.tvTitleTop.setTextColor(mColor)
            binding.ivBack.setImageResource(R.drawable.back)
        } else {
            // 更换颜色 white
            val mColor = context.resources.getColor(R.color.white)
            if (dealerColor == 0) {
                binding.tvAdd.setTextColor(mColor)
            }
            binding.tvTitleTop.setTextColor(mColor)
            binding.ivBack.setImageResource(R.drawable.back_white)
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // 避免重复点击
        super.setOnClickListener(ClickProxy(l))
    }

    fun setOtherOnClickListener(l: OnClickListener?) {
        // 避免重复点击
        if (binding.tvAdd.visibility == View.VISIBLE) {
            binding.tvAdd.setOnClickListener(ClickProxy(l))
        } else if (binding.ivSearch.visibility == View.VISIBLE) {
            binding.ivSearch.setOnClickListener(ClickProxy(l))
        }
    }

    override fun applySkin() {
        // This replaces any background set from XML or code with the theme's mainColor.
        this.setBackgroundColor(ThemeUtils.getThemeAttrColor(context, R.attr.mainColor))
    }
}
