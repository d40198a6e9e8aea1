/*
 * Builds a labelled row with a name and one line of selected text, which shows a hint while it is
 * empty. XML attributes set the name, colour, text, gravity, name size, required flag, hint and
 * divider. The name layout depends on dealerIsOther, which init reads first so that the later
 * dealerName setter sees it. dealerText reads and writes the text view directly, and isErrToast
 * checks it against dealerIsMust to post a message through the given view model. Disabling hides
 * the arrow and, when dealerEnableChangeColor is true, shades the background.
 */
package com.jaldabex.library.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.jaldabex.library.base.R
import com.jaldabex.library.base.databinding.ViewDealerSelectTextBinding
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.extensions.ClickProxy
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.viewbinding.ViewBindingDelegate

class DealerSelectText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr),DealerUpInteface {

    private val binding: ViewDealerSelectTextBinding by ViewBindingDelegate(ViewDealerSelectTextBinding::class.java,this)

    /**
     * A fixed value that marks this row kind; DealerSelectTag uses 8.
     */
    override var dealerType: Int = 5
    override var dealerId: String?= null

    /**
     * Only this setter records the flag. Init sets vLine directly from hideLine without using this
     * property, so the property stays false after inflation.
     */
    var dealerHideLine: Boolean = false
        set(value) {
            binding.vLine.visibility = if (!value) View.VISIBLE else View.GONE
            field = value
        }

    var dealerHintText:String?=null
        set(value) {
            binding.tvSelectDesc.hint  = value
            field = value
        }

    override var dealerIsMust: Boolean = false
        set(value) {
            // The fixed required or optional hint is used only while no custom hint is set. Init
            // reads dealerHint after dealerIsMust, so a hint given in XML replaces it.
            if(dealerHintText.isNullOrEmpty()){
                binding.tvSelectDesc.hint = if (value) "请选择(必选)" else "请选择(非必选)"
            }
            field = value
        }




    override var dealerName: String? = null
        set(value) {
            if (!dealerIsOther) {
                // Standard rows keep at least 80dp for the name, so the selected text lines up
                // across rows.
                binding.tvName.setMinWidth(UIUtilsSl.dip2px(context,80))
                if (value != null) {
                    // Long single-line names are wrapped onto two lines
                    if (value.length>5&&!value.contains("\n")) {
                        if(value.length<7){
                            binding.tvName.text = value.substring(0,3) + "\n" + value.substring(3)
                        }else{
                            binding.tvName.text = value.substring(0,5) + "\n" + value.substring(5)
                        }
                    }else{
                        binding.tvName.text = value
                    }
                } else {
                    binding.tvName.text = null
                }
            } else {
                // dealerIsOther rows show the name as given and vertically centred, with no
                // minimum width and no wrapping.
                binding.tvName.gravity = Gravity.CENTER_VERTICAL
                binding.tvName.text = value
            }
            field = value
        }
    override var dealerText: String? = ""
        get() {
            // The getter reads the text view, so text set directly through getTextView() is what
            // callers and isErrToast see. The backing field only keeps a copy of the last value
            // set through the property.
            return binding.tvSelectDesc.text.toString()
        }
        set(value) {
            binding.tvSelectDesc.text = value
            field = value
        }
    /**
     * This is checked only when the row is disabled. False keeps the current background instead of
     * switching to bg_4.
     */
    var dealerEnableChangeColor:Boolean = true

    var dealerEditgravity:Int = Gravity.CENTER_VERTICAL
        set(value) {
            binding.tvSelectDesc.gravity = value
            field = value
        }
    var dealerColor: Int = context.resources.getColor(R.color.text_color_4)
        set(value) {
            binding.tvName.setTextColor(value)
            field = value
        }

    var dealerNameSize: Float? = null
        set(value) {
            if (value != null) {
                binding.tvName.textSize = value
            }
            field = value
        }
    /**
     * Set only from XML. It must be known before dealerName is applied, which is why init reads it
     * first.
     */
    private var dealerIsOther: Boolean = false

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DealerSelectText, 0, 0)

        if (typedArray.hasValue(R.styleable.DealerSelectText_dealerIsOther)) {
            dealerIsOther = typedArray.getBoolean(R.styleable.DealerSelectText_dealerIsOther,false)
        }

        if (typedArray.hasValue(R.styleable.DealerSelectText_dealerName)) {
            dealerName = typedArray.getString(R.styleable.DealerSelectText_dealerName)
        }
        if (typedArray.hasValue(R.styleable.DealerSelectText_dealerColor)) {
            dealerColor = typedArray.getColor(R.styleable.DealerSelectText_dealerColor, context.resources.getColor(R.color.text_color_4))
        }
        if (typedArray.hasValue(R.styleable.DealerSelectText_dealerText)) {
            dealerText = typedArray.getString(R.styleable.DealerSelectText_dealerText)
        }
        if (typedArray.hasValue(R.styleable.DealerSelectText_dealerEnableChangeColor)) {
            dealerEnableChangeColor = typedArray.getBoolean(R.styleable.DealerSelectText_dealerEnableChangeColor, true)
        }
        if(typedArray.hasValue(R.styleable.DealerSelectText_dealerEditgravity)){
            dealerEditgravity = typedArray.getInt(R.styleable.DealerSelectText_dealerEditgravity,Gravity.CENTER_VERTICAL)
        }
        dealerIsMust = typedArray.getBoolean(R.styleable.DealerSelectText_dealerIsMust, false)
        // isEnabled is set after dealerEnableChangeColor is read, so a row disabled in XML already
        // follows that flag when its background is chosen.
        isEnabled = typedArray.getBoolean(R.styleable.DealerSelectText_android_enabled, true)

        if (typedArray.hasValue(R.styleable.DealerSelectText_dealerHint)) {
            dealerHintText = typedArray.getString(R.styleable.DealerSelectText_dealerHint)
        }

        if (typedArray.hasValue(R.styleable.DealerSelectText_dealerNameSize)) {
            // The value goes to TextView.textSize, which treats it as sp. The 14f fallback is not
            // used here because hasValue has already been checked.
            dealerNameSize = typedArray.getFloat(R.styleable.DealerSelectText_dealerNameSize,14f)
        }

        if (typedArray.hasValue(R.styleable.DealerSelectText_hideLine)) {
            binding.vLine.visibility = if (typedArray.getBoolean(R.styleable.DealerSelectText_hideLine, false)) View.GONE else View.VISIBLE
        }

        typedArray.recycle()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (!enabled) {
            binding.ivToRight.visibility = View.GONE
            if (dealerEnableChangeColor) {
                setBackgroundColor(context.resources.getColor(R.color.bg_4))
            }
        } else {

            binding.ivToRight.visibility = View.VISIBLE
            background = null

        }
    }


    fun setText(text: String?) {
        dealerText = text
    }

    //代理点击
    override fun setOnClickListener(l: OnClickListener?) {

        super.setOnClickListener(ClickProxy(l))

    }
    fun isErrToast(mViewModel: BaseViewModelSl,strToast:String?=null): Boolean {
        // Whitespace-only text counts as empty, and an optional row always gives false. The
        // default message uses the stored name, which is the value before any line breaks were
        // inserted for display.
        val isErr = dealerIsMust && dealerText.isNullOrBlank()
        if (isErr) {
            mViewModel.showToastStrM.value = strToast?:("${dealerName}不能为空")
        }
        return isErr
    }
    /**
     * Exposes the inner text view so callers can style it or attach listeners directly. Changes
     * made there are returned by dealerText.
     */
    fun getTextView():TextView{
        return binding.tvSelectDesc
    }
}
