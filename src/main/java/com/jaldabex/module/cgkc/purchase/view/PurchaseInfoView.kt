/*
 * Shows a labelled row whose content text falls back to a hint. XML attributes set the label,
 * required marker, arrow, divider and hint once at inflation. Callers then push content through
 * updateContent, which shows it in a normal or highlight color, or shows the hint in its own color
 * when the content is empty.
 */
package com.jaldabex.module.cgkc.purchase.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.jaldabex.library.base.setShopFonntsNumRegular
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.databinding.ViewPurchaseInfoBinding
import tools.shenle.slbaseandroid.viewbinding.ViewBindingDelegate

class PurchaseInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Filled only from the hintTip attribute, and updateContent reads it whenever content is
     * empty; updateHintTip shows a passed hint without storing it here.
     */
    var hint: String? = null
    val binding: ViewPurchaseInfoBinding by ViewBindingDelegate(
        ViewPurchaseInfoBinding::class.java,
        this
    )

    init {
        // With no attrs the block is skipped, so hint stays null and the name, marker, arrow and
        // divider keep their layout defaults.
        attrs?.apply {
            val typedArray: TypedArray =
                context.obtainStyledAttributes(
                    this,
                    R.styleable.PurchaseInfoView,
                    defStyleAttr,
                    0
                )
            val name = typedArray.getString(R.styleable.PurchaseInfoView_purchaseInfoName)
            val isMust = typedArray.getBoolean(R.styleable.PurchaseInfoView_isMust, false)
            val isArrow = typedArray.getBoolean(R.styleable.PurchaseInfoView_isArrow, false)
            val showLine = typedArray.getBoolean(R.styleable.PurchaseInfoView_showLine, false)
            hint = typedArray.getString(R.styleable.PurchaseInfoView_hintTip)
            updateHintTip(hint)
            binding.tvName.text = name
            binding.tvMust.visibility = if (isMust) VISIBLE else GONE
            binding.ivArrow.visibility = if (isArrow) VISIBLE else GONE
            binding.vLine.visibility = if (showLine) VISIBLE else GONE
            // Recycled only after every attribute has been read, because the array can't be read
            // afterwards.
            typedArray.recycle()
        }
        setShopFonntsNumRegular(binding.tvContent)
    }

    fun updateContent(content: String?, isNeedHight: Boolean? = false) {
        // Null and "" both restore the stored hint. isNeedHight is compared to true, so null
        // counts as not highlighted, e.g. updateContent("12", null) gets text_color_1.
        if (content.isNullOrEmpty()) {
            updateHintTip(hint)
        } else {
            binding.tvContent.text = content
            if (isNeedHight == true) {
                binding.tvContent.setTextColor(resources.getColor(R.color.cgkc_color_f23030))
            } else {
                binding.tvContent.setTextColor(resources.getColor(R.color.text_color_1))
            }
        }
    }

    fun updateKey(key: String?) {
        binding.tvName.text = key
    }

    fun updateHintTip(hint: String?) {
        binding.tvContent.text = hint
        binding.tvContent.setTextColor(resources.getColor(R.color.text_color_12))
    }

}
