/*
 * Provides a settings row with a name, optional hint text, a divider line and an image-based
 * on/off switch, configured from DealerCheckButton XML attributes. Each property setter pushes its
 * value straight into the bound views. The init block calls those setters only for attributes that
 * are present, so defaults assigned in the declarations never reach the views. Tapping the switch
 * flips isCheck and reports the new value through checkedListener, but only while the view is
 * enabled. Setting isCheck in code does not notify the listener.
 */
package com.jaldabex.library.base.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.RelativeLayout

import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.jaldabex.library.base.R
import com.jaldabex.library.base.databinding.ViewDealerCheckButtonBinding

import tools.shenle.slbaseandroid.viewbinding.ViewBindingDelegate

class DealerCheckButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val binding by ViewBindingDelegate(ViewDealerCheckButtonBinding::class.java, this)
    var checkedListener: ((Boolean) -> Unit)? = null
    var isCheck: Boolean = false
        set(value) {
            binding.ivSwitch.setImageResource(if (value) R.drawable.open_switcher else R.drawable.close_switcher)
            field = value
        }
    var dealerName: String? = null
        set(value) {
            binding.tvName.text = value
            field = value
        }

    /**
     * setEnabled reads this flag; when it is false, disabling leaves the background unchanged.
     */
    var dealerEnableChangeColor: Boolean = true

    /**
     * The initial value does not pass through the setter, so tvName keeps its layout color unless
     * dealerColor is assigned or given in XML.
     */
    var dealerColor: Int = context.resources.getColor(R.color.text_color_4)
        set(value) {
            binding.tvName.setTextColor(value)
            field = value
        }
    var dealerHintText: CharSequence? = ""
        set(value) {
            // A null or blank hint hides tvDesc entirely.
            binding.tvDesc.isVisible = !value.isNullOrBlank()
            binding.tvDesc.text = value
            field = value
        }

    init {
        val a: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.DealerCheckButton, 0, 0)
        if (a.hasValue(R.styleable.DealerCheckButton_dealerName)) {
            dealerName = a.getString(R.styleable.DealerCheckButton_dealerName)
        }
        if (a.hasValue(R.styleable.DealerCheckButton_dealerColor)) {
            dealerColor =
                a.getColor(R.styleable.DealerCheckButton_dealerColor, context.resources.getColor(R.color.text_color_4))
        }
        if (a.hasValue(R.styleable.DealerCheckButton_dealerEnableChangeColor)) {
            dealerEnableChangeColor = a.getBoolean(R.styleable.DealerCheckButton_dealerEnableChangeColor, true)
        }
        if (a.hasValue(R.styleable.DealerCheckButton_dealerHint)) {
            dealerHintText = a.getString(R.styleable.DealerCheckButton_dealerHint)
        }
        // This runs after dealerEnableChangeColor is read, so the disabled background honours that
        // attribute.
        isEnabled = a.getBoolean(R.styleable.DealerCheckButton_android_enabled, true)
        isCheck = a.getBoolean(R.styleable.DealerCheckButton_android_checked, false)
        binding.vLine.isGone = a.getBoolean(R.styleable.DealerCheckButton_hideLine, false)
        binding.ivSwitch.setOnClickListener {
            if (isEnabled) {
                isCheck = !isCheck
                checkedListener?.invoke(isCheck)
            }
        }
        a.recycle()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (!enabled) {//不可点击
            if(dealerEnableChangeColor){
                setBackgroundColor(context.resources.getColor(R.color.bg_4))
            }
        } else {
            // Enabling clears the background to none, which removes any background set elsewhere
            // as well as the grey one.
            background = null
        }
    }

    fun setOnCheckListener(checkedListener: ((Boolean) -> Unit)?) {
        this.checkedListener = checkedListener
    }
}
