/*
 * Renders a stepper with a number between minus and plus icons, driven entirely by an assigned
 * CgkcPlusSubtractModel. Assigning the model repaints the number and swaps each icon between a
 * black and a gray drawable. The click listeners are installed once in init and read the current
 * model at click time, so replacing the model redirects clicks without rebinding.
 */
package com.jaldabex.module.cgkc.purchase.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.databinding.CgkcViewPlusSubtractBinding
import tools.shenle.slbaseandroid.viewbinding.ViewBindingDelegate

class CgkcPlusSubtractView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val binding by ViewBindingDelegate(CgkcViewPlusSubtractBinding::class.java, this)
    var model: CgkcPlusSubtractModel? = null
        set(value) {
            // The icons only change appearance: a click on a gray icon still invokes its callback,
            // and a null model shows gray icons and no text.
            field = value
            binding.tvNumber.text = value?.content
            binding.ivSubtract.setImageResource(
                if (value?.isCanSubtract == true) {
                    R.drawable.cgkc_wait_goods_subtracr_black
                } else {
                    R.drawable.cgkc_wait_goods_subtract_gray
                }
            )
            binding.ivPlus.setImageResource(
                if (value?.isCanPlus == true) {
                    R.drawable.cgkc_wait_goods_plus_black
                } else {
                    R.drawable.cgkc_wait_goods_plus_gray
                }
            )
        }

    init {
        binding.ivSubtract.setOnClickListener {
            model?.onSubtractCallback?.invoke()
        }
        binding.ivPlus.setOnClickListener {
            model?.onPlusCallback?.invoke()
        }
        binding.tvNumber.setOnClickListener {
            model?.onClickListener?.invoke()
        }
    }
}
