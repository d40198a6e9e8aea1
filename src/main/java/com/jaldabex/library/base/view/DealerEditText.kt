/*
 * A form row: a name label, an input field and an optional unit label. Property setters push
 * values into the binding's views, and init applies the XML attributes through those same setters.
 * The order matters because dealerIsMust writes a default hint that dealerHintText may then
 * replace. Text changes reach changeListener only while the row is enabled. isErrToast checks a
 * required row before submit.
 */
package com.jaldabex.library.base.view

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.jaldabex.library.base.R
import com.jaldabex.library.base.databinding.ViewDealerEditTextBinding

import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.viewbinding.ViewBindingDelegate

/**
 * 表单输入行：左边名称，右边输入框和可选的单位。dealerType 默认 1
 */
class DealerEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), DealerUpInteface {

    /**
     * Every property setter below writes through this binding.
     */
    private val binding: ViewDealerEditTextBinding by ViewBindingDelegate(ViewDealerEditTextBinding::class.java, this)

    /**
     * dealerType and dealerId are only stored; nothing in this class reads them.
     */
    override var dealerType: Int = 1
    override var dealerId: String? = null

    var dealerHintText: String? = null
        set(value) {
            // The hint is set even when it is null, which clears it; the 必填/选填 default comes back
            // only when dealerIsMust is set again.
            binding.etDesc.hint = value
            field = value
        }

    override var dealerIsMust: Boolean = false
        set(value) {
            // 没有自定义提示时显示 必填/选填
            if (dealerHintText.isNullOrEmpty()) {
                binding.etDesc.hint = if (value) "请输入(必填)" else "请输入(选填)"
            }
            field = value
        }

    override var dealerName: String? = null
        set(value) {
            binding.tvName.text = value
            field = value
        }

    /**
     * The getter reads the live EditText, so it returns an empty string rather than null when the
     * field is empty.
     */
    override var dealerText: String?
        get() = binding.etDesc.text.toString()
        set(value) {
            // setText fires the after-change listener, so an enabled row reports writes made from
            // code unless setText(text, listener) is used.
            binding.etDesc.setText(value)
            // 光标放到末尾，便于接着输入
            binding.etDesc.setSelection(binding.etDesc.text?.length ?: 0)
        }

    /**
     * 输入框右边的单位，null 或空时隐藏
     */
    var dealerDwName: String? = null
        set(value) {
            // An empty unit hides the label too: "" gives GONE, "kg" gives VISIBLE.
            binding.tvDw.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.tvDw.text = value
            field = value
        }

    /**
     * The initial value only sets the field; the label color changes only when init finds
     * dealerColor in XML or code assigns it later.
     */
    var dealerColor: Int = context.resources.getColor(R.color.text_color_4)
        set(value) {
            binding.tvName.setTextColor(value)
            field = value
        }

    /**
     * Read only when the row becomes disabled, to decide whether the bg_4 background is applied.
     */
    var dealerEnableChangeColor: Boolean = true

    /**
     * One listener slot, read on every text change, so replacing it takes effect at once.
     */
    private var changeListener: ((String?) -> Unit)? = null

    init {
        // Must be paired with recycle below; each value is applied only when present, except
        // dealerIsMust, hideLine and enabled, which fall back to defaults.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DealerEditText, 0, 0)
        if (typedArray.hasValue(R.styleable.DealerEditText_dealerName)) {
            dealerName = typedArray.getString(R.styleable.DealerEditText_dealerName)
        }
        if (typedArray.hasValue(R.styleable.DealerEditText_dealerColor)) {
            dealerColor = typedArray.getColor(R.styleable.DealerEditText_dealerColor, context.resources.getColor(R.color.text_color_4))
        }
        if (typedArray.hasValue(R.styleable.DealerEditText_dealerEnableChangeColor)) {
            dealerEnableChangeColor = typedArray.getBoolean(R.styleable.DealerEditText_dealerEnableChangeColor, true)
        }
        // 先设必填，自定义提示随后覆盖它
        dealerIsMust = typedArray.getBoolean(R.styleable.DealerEditText_dealerIsMust, false)
        if (typedArray.hasValue(R.styleable.DealerEditText_dealerHint)) {
            dealerHintText = typedArray.getString(R.styleable.DealerEditText_dealerHint)
        }
        if (typedArray.hasValue(R.styleable.DealerEditText_dealerText)) {
            dealerText = typedArray.getString(R.styleable.DealerEditText_dealerText)
        }
        if (typedArray.hasValue(R.styleable.DealerEditText_dealerDwName)) {
            dealerDwName = typedArray.getString(R.styleable.DealerEditText_dealerDwName)
        }
        if (typedArray.hasValue(R.styleable.DealerEditText_android_inputType)) {
            // inputType from XML falls back to the field's current type; maxLength replaces every
            // existing input filter with a single LengthFilter.
            binding.etDesc.inputType = typedArray.getInt(R.styleable.DealerEditText_android_inputType, binding.etDesc.inputType)
        }
        if (typedArray.hasValue(R.styleable.DealerEditText_android_maxLength)) {
            binding.etDesc.filters = arrayOf(InputFilter.LengthFilter(typedArray.getInt(R.styleable.DealerEditText_android_maxLength, Int.MAX_VALUE)))
        }
        binding.vLine.visibility = if (typedArray.getBoolean(R.styleable.DealerEditText_hideLine, false)) View.GONE else View.VISIBLE
        // Goes through the setEnabled override below, so the field and background follow the XML
        // enabled state from the start.
        isEnabled = typedArray.getBoolean(R.styleable.DealerEditText_android_enabled, true)
        typedArray.recycle()
        // 不可编辑时只显示代码填入的内容(只读的值可能带着单位)，不回调
        binding.etDesc.setTextAfterChange { if (isEnabled) changeListener?.invoke(it.toString()) }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.etDesc.isEnabled = enabled
        if (!enabled) {
            // Disabled rows get the bg_4 background only when color change is on; enabling sets
            // the background to null, which also removes a background set in XML.
            if (dealerEnableChangeColor) setBackgroundColor(context.resources.getColor(R.color.bg_4))
        } else {
            background = null
        }
    }

    /**
     * 焦点在输入框上，所以监听交给输入框
     */
    override fun setOnFocusChangeListener(l: OnFocusChangeListener?) {
        binding.etDesc.setOnFocusChangeListenerClearEditText(l)
    }

    /**
     * 可编辑时输入内容改变后回调当前内容
     */
    fun setChangeListener(listener: ((String?) -> Unit)?) {
        changeListener = listener
    }

    fun setText(text: String?) {
        // The current listener stays in place, so an enabled row reports this write to it; the
        // two-argument form avoids that.
        dealerText = text
    }

    /**
     * 填入内容后再换上新的内容改变回调，填入时不回调(列表复用时不会回调到上一项)
     */
    fun setText(text: String?, listener: ((String?) -> Unit)?) {
        changeListener = null
        dealerText = text
        changeListener = listener
    }

    /**
     * 软键盘弹出时把 root 往上滚，让输入框不被挡住
     */
    fun addKeyboardListener(root: View) {
        binding.etDesc.addKeyboardListener(root)
    }

    /**
     * Checks one row before submit: true means a required row is blank and a toast message has
     * been posted to the view model; strToast replaces the default message built from dealerName.
     */
    fun isErrToast(mViewModel: BaseViewModelSl, strToast: String? = null): Boolean {
        // 只有空格也算空，选填的行不会报错
        val isErr = dealerIsMust && dealerText.isNullOrBlank()
        if (isErr) {
            mViewModel.showToastStrM.value = strToast ?: "${dealerName}不能为空"
        }
        return isErr
    }
}
