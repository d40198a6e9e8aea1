/*
 * A RelativeLayout row with a name label, a description text, an optional right arrow and a bottom
 * line. Each property setter pushes its value into a child view and then stores it. init reads the
 * XML attributes through those same setters, so XML and code configure the row the same way. The
 * click methods show or hide the arrow as well as setting the listener, and setTextWithVisible
 * ties the row's visibility to its text.
 */
package com.jaldabex.library.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.jaldabex.library.base.R
import com.jaldabex.library.base.databinding.ViewDealerTextBinding

import tools.shenle.slbaseandroid.baseall.extensions.ClickProxy
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.viewbinding.ViewBindingDelegate

class DealerText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val binding by ViewBindingDelegate<ViewDealerTextBinding>(this)
    var dealerName: String? = null
        set(value) {
            binding.tvName.text = value
            field = value
        }
    var dealerHintText: String? = null
        set(value) {
            binding.tvSelectDesc.hint = value
            field = value
        }
    /**
     * Kotlin initializers do not run custom setters, so these defaults ("", 14f and the colors
     * below) are not applied to the views until a setter is called.
     */
    var dealerText: CharSequence? = ""
        set(value) {
            binding.tvSelectDesc.text = value
            field = value
        }
    var dealerTextSize: Float = 14f
        set(value) {
            binding.tvSelectDesc.textSize = value
            field = value
        }
    /**
     * Fallback colors come from text_color_4 for hints and text_color_1 for text, both here and in
     * init.
     */
    var dealerHintColor = context.resources.getColor(R.color.text_color_4)
        set(value) {
            binding.tvSelectDesc.setHintTextColor(value)
            field = value
        }
    var dealerColor = context.resources.getColor(R.color.text_color_1)
        set(value) {
            binding.tvSelectDesc.setTextColor(value)
            field = value
        }
    var dealerNameColor = context.resources.getColor(R.color.text_color_1)
        set(value) {
            binding.tvName.setTextColor(value)
            field = value
        }
    /**
     * Private and only set from XML; the 21 fallback in init is never used because of the hasValue
     * check.
     */
    private var dealerEditgravity = 0
        set(value) {
            binding.tvSelectDesc.gravity = value
            field = value
        }
    private var dealerPaddingTop = 0
        set(value) {
            // The same value becomes the top and bottom padding of the description, so 10px gives
            // 10px above and 10px below it.
            binding.tvSelectDesc.setPadding(binding.tvSelectDesc.paddingLeft,value,binding.tvSelectDesc.paddingRight,value)
            (binding.llSelectDesc.layoutParams as LayoutParams).removeRule(CENTER_VERTICAL)
            (binding.tvName.layoutParams as LayoutParams).removeRule(CENTER_VERTICAL)
            (binding.vLine.layoutParams as LayoutParams).removeRule(ALIGN_PARENT_BOTTOM)
            (binding.vLine.layoutParams as LayoutParams).addRule(BELOW,R.id.ll_select_desc)
            binding.tvName.setPadding(binding.tvName.paddingLeft,value,binding.tvName.paddingRight,value)
            field = value
        }
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DealerText, 0, 0)
        if (typedArray.hasValue(R.styleable.DealerText_dealerName)) {
            dealerName = typedArray.getString(R.styleable.DealerText_dealerName)
        }
        if (typedArray.hasValue(R.styleable.DealerText_dealerNameColor)) {
            dealerNameColor = typedArray.getColor(R.styleable.DealerText_dealerNameColor, context.resources.getColor(R.color.text_color_1))
        }
        if (typedArray.hasValue(R.styleable.DealerText_dealerHint)) {
            dealerHintText = typedArray.getString(R.styleable.DealerText_dealerHint)
        }
        if (typedArray.hasValue(R.styleable.DealerText_dealerHintColor)) {
            dealerHintColor = typedArray.getColor(R.styleable.DealerText_dealerHintColor, context.resources.getColor(R.color.text_color_4))
        }
        if (typedArray.hasValue(R.styleable.DealerText_dealerTextSize)) {
            // Read as a plain float, not a dimension, and passed to textSize, so a value of 16
            // shows as 16sp.
            dealerTextSize = typedArray.getFloat(R.styleable.DealerText_dealerTextSize, 14f)
        }
        if (typedArray.hasValue(R.styleable.DealerText_dealerColor)) {
            dealerColor = typedArray.getColor(R.styleable.DealerText_dealerColor, context.resources.getColor(R.color.text_color_1))
        }
        if (typedArray.hasValue(R.styleable.DealerText_dealerText)) {
            dealerText = typedArray.getString(R.styleable.DealerText_dealerText)
        }
        if (typedArray.hasValue(R.styleable.DealerText_dealerEditgravity)) {
            dealerEditgravity = typedArray.getInt(R.styleable.DealerText_dealerEditgravity,21)
        }
        if (typedArray.hasValue(R.styleable.DealerText_dealerPaddingTop)) {
            // getDimension returns pixels as a float and toInt truncates it, so 10.6px becomes 10.
            dealerPaddingTop = typedArray.getDimension(R.styleable.DealerText_dealerPaddingTop,1f).toInt()
        }
        if (typedArray.hasValue(R.styleable.DealerText_dealerMinWidth)) {
            binding.tvName.minWidth = typedArray.getDimension(R.styleable.DealerText_dealerMinWidth,1f).toInt()
        }
        // The line is shown unless hideLine is true, so no hasValue check is needed here.
        val hideLine = typedArray.getBoolean(R.styleable.DealerText_hideLine, false)
        binding.vLine.visibility = if(hideLine) View.GONE else View.VISIBLE
        val lineMagin = if (typedArray.hasValue(R.styleable.DealerText_lineMagin)) typedArray.getBoolean(R.styleable.DealerText_lineMagin, false) else false
        // Insets the line by 13dp on each side, converted to pixels for the current screen
        // density.
        if(lineMagin){
            val layoutParams = binding.vLine.layoutParams as LayoutParams
            layoutParams.marginStart = UIUtilsSl.dip2px(context,13)
            layoutParams.marginEnd = UIUtilsSl.dip2px(context,13)
        }
        typedArray.recycle()
    }
    override fun setOnClickListener(l: OnClickListener?) {
        // true 到最右边
        binding.ivToRight.visibility = if (l == null) View.GONE else View.VISIBLE
        // 避免重复点击
        super.setOnClickListener(ClickProxy(l))
    }
    //不到最右边的setOnClickListener
    fun setOnClickListenerNoToRight(l: OnClickListener?) {
        binding.ivToRight.visibility = View.GONE
        // 避免重复点击
        super.setOnClickListener(ClickProxy(l))
    }
    fun setTextWithVisible(text: String?) {
        dealerText = text
        // Null or empty text hides the whole row, while " " keeps it visible because only
        // isNullOrEmpty is checked.
        this.visibility = if (text.isNullOrEmpty()) View.GONE
        else View.VISIBLE
    }
}
