/*
 * A LinearLayout with a main submit text and an optional second text, set up from XML attributes
 * in init and through property setters that write straight into the bound views. Each setter
 * updates its view before storing the value, so reading a property returns what was last assigned.
 * Clicks are routed to the two texts separately, and getFocus moves focus onto a separate view
 * held in the layout.
 */
package com.jaldabex.library.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.jaldabex.library.base.R
import com.jaldabex.library.base.databinding.ViewDealerSubmitTextBinding

import tools.shenle.slbaseandroid.baseall.extensions.ClickProxy
import tools.shenle.slbaseandroid.viewbinding.ViewBindingDelegate

class DealerSubmitText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val binding by ViewBindingDelegate<ViewDealerSubmitTextBinding>(this)
    var dealerName: String? = null
        set(value) {
            binding.tvSubmit.text = value
            field = value
        }
    var dealerOtherName: String? = null
        set(value) {
            // Null, empty or whitespace-only text hides the second text, so " " hides it and
            // "Next" shows it.
            binding.tvSubmitOther.visibility  = if(value.isNullOrBlank()) View.GONE else View.VISIBLE
            binding.tvSubmitOther.text = value
            field = value
        }
    init {
        // Both style arguments are 0, so only attributes written directly in XML are read and
        // defStyleAttr is not used.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DealerSubmitText, 0, 0)
        if (typedArray.hasValue(R.styleable.DealerSubmitText_dealerName)) {
            dealerName = typedArray.getString(R.styleable.DealerSubmitText_dealerName)
        }
        if (typedArray.hasValue(R.styleable.DealerSubmitText_dealerOtherName)) {
            dealerOtherName = typedArray.getString(R.styleable.DealerSubmitText_dealerOtherName)
        }
        if (typedArray.hasValue(R.styleable.DealerSubmitText_dealerMinHeight)) {
            // The 1f fallback is never used because of the hasValue check; the same pixel value
            // becomes the exact height of both texts.
            binding.tvSubmit.layoutParams.height = typedArray.getDimension(R.styleable.DealerSubmitText_dealerMinHeight, 1f).toInt()
            binding.tvSubmitOther.layoutParams.height = typedArray.getDimension(R.styleable.DealerSubmitText_dealerMinHeight, 1f).toInt()
        }
        // White is only a default: an android:background given in XML is left to the framework.
        if (!typedArray.hasValue(R.styleable.DealerSubmitText_android_background)) {
            this.setBackgroundColor(context.resources.getColor(R.color.white))
        }
        // Recycling must come after every read above, because a recycled TypedArray cannot be
        // read.
        typedArray.recycle()
    }
    /**
     * The listener is attached to tvSubmit, not to this layout, so only taps on the main text
     * reach it.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        // 避免重复点击
        binding.tvSubmit.setOnClickListener(ClickProxy(l))
    }
    fun setOtherOnClickListener(l: OnClickListener?) {
        // 避免重复点击
        binding.tvSubmitOther.setOnClickListener(ClickProxy(l))
    }
    fun getFocus(){
        // The flags are set first because requestFocus does not move focus to a view that is not
        // focusable; the result of findFocus is not used.
        binding.vF.isFocusable = true
        binding.vF.isFocusableInTouchMode = true
        binding.vF.requestFocus()
        binding.vF.findFocus()
    }
}
