/*
 * Shows a labelled row whose title, value text and content come from XML attributes or from
 * properties. Each setter pushes its value straight into the bound child views. The init block
 * reads the DdglInfoView styleable and assigns through those setters, so it must stay below the
 * binding declaration. Content clicks are routed through setOnContentClickListener.
 */
package com.jaldabex.module.ddgl.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.jaldabex.module.ddgl.R
import com.jaldabex.module.ddgl.databinding.DdglViewInfoViewBinding
import tools.shenle.slbaseandroid.viewbinding.ViewBindingDelegate

/**
 * 信息展示控件  自定义属性
 *      title: 控件标题
 *      value_text: 控件值
 *      content:内容
 *      content_color：内容值颜色
 *      show_right_arrow： 是否显示右箭头
 *
 */
class DdglInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    var title: String? = null
        set(value) {
            binding.tvTitle.text = value
            field = value
        }

    var valueText: String? = null
        set(value) {
            binding.tvValue.text = value
            field = value
        }

    var content: String? = null
        set(value) {
            binding.tvContent.text = value
            field = value
        }

    /**
     * The initial colour is only stored, because a property initializer does not run the setter,
     * so tvContent keeps its layout colour until contentColor is assigned.
     */
    var contentColor: Int = context.resources.getColor(com.jaldabex.library.base.R.color.text_color_1)
        set(value) {
            binding.tvContent.setTextColor(value)
            field = value
        }

    /**
     * Only true shows the arrow, while false and null hide it with GONE; until assigned, the arrow
     * keeps whatever visibility the layout gives it.
     */
    var showRightArrow: Boolean? = null
        set(value) {
            binding.ivRight.visibility = if (value == true) View.VISIBLE else View.GONE
            field = value
        }

    val binding: DdglViewInfoViewBinding by ViewBindingDelegate(this)

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.DdglInfoView, 0, 0)
        if (typedArray.hasValue(R.styleable.DdglInfoView_title)) {
            title = typedArray.getString(R.styleable.DdglInfoView_title)
        }
        if (typedArray.hasValue(R.styleable.DdglInfoView_value_text)) {
            valueText = typedArray.getString(R.styleable.DdglInfoView_value_text)
        }
        if (typedArray.hasValue(R.styleable.DdglInfoView_content)) {
            content = typedArray.getString(R.styleable.DdglInfoView_content)
        }
        if (typedArray.hasValue(R.styleable.DdglInfoView_content_color)) {
            contentColor = typedArray.getColor(
                R.styleable.DdglInfoView_content_color,
                context.resources.getColor(R.color.text_color_1)
            )
        }
        if (typedArray.hasValue(R.styleable.DdglInfoView_show_right_arrow)) {
            showRightArrow = typedArray.getBoolean(R.styleable.DdglInfoView_show_right_arrow, false)
        }
        // Recycling returns the TypedArray after the last read, so no attribute may be read from
        // it below this line.
        typedArray.recycle()
    }

    /**
     * A null argument is passed on as null, which removes any click listener from tvContent;
     * otherwise the lambda is wrapped in a View.OnClickListener.
     */
    fun setOnContentClickListener(l: ((v: View) -> Unit)? = null) {
        binding.tvContent.setOnClickListener(l?.let { listener ->
            View.OnClickListener { listener(it) }
        })
    }

}
