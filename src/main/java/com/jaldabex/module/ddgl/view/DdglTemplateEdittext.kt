/*
 * Builds a numeric input row with a title, an optional start field, a main field and a unit,
 * configured from XML attributes or properties through setters that write into both EditText
 * children. initInputType keeps the type read from value_input_type. It is reapplied whenever
 * editing is switched back on, because assigning a key listener replaces a field's input type. The
 * init block must stay below binding and initInputType, since its setters use both.
 */
package com.jaldabex.module.ddgl.view

import android.content.Context
import android.text.InputType
import android.text.method.TextKeyListener
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.core.widget.addTextChangedListener
import com.jaldabex.module.ddgl.R
import com.jaldabex.module.ddgl.databinding.DdglViewTemplateEdittextBinding
import tools.shenle.slbaseandroid.viewbinding.ViewBindingDelegate

/**
 * 模板化数值输入框，输入框加右边单位
 * ps: 可通过 editEnable 设置输入框不可编辑
 */
class DdglTemplateEdittext @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * The getter reads the live EditText text, so it returns what is typed and never null; the
     * backing field is written but never read back.
     */
    var startValue: String? = null
        get() = binding.etStartValue.text.toString()
        set(value) {
            binding.etStartValue.setText(value)
            field = value
        }

    /**
     * Like startValue, this reads the live text. The setter also moves the cursor to the end, so
     * setting "12.5" leaves the selection at 4.
     */
    var valueText: String? = null
        get() = binding.etValue.text.toString()
        set(value) {
            binding.etValue.setText(value)
            binding.etValue.setSelection(binding.etValue.text.length)
            field = value
        }

    /**
     * Reading returns etValue's current input type, not the stored field. Assigning null applies
     * TYPE_CLASS_NUMBER, and in either case both fields get the same type.
     */
    var valueInputType: Int? = null
        get() = binding.etValue.inputType
        set(value) {
            binding.etValue.inputType = value ?: InputType.TYPE_CLASS_NUMBER
            binding.etStartValue.inputType = value ?: InputType.TYPE_CLASS_NUMBER

            field = value
        }

    var title: String? = null
        set(value) {
            binding.tvTitle.text = value
            field = value
        }

    var unit: String? = null
        set(value) {
            binding.tvUnit.text = value
            field = value
        }

    /**
     * A TextKeyListener brings its own input type, so initInputType is restored right after it is
     * set. False or null removes the key listeners, which stops typing into both fields.
     */
    var editEnable: Boolean? = null
        set(value) {
            if (value == true) {
                binding.etStartValue.keyListener =
                    TextKeyListener(TextKeyListener.Capitalize.NONE, false)
                binding.etValue.keyListener =
                    TextKeyListener(TextKeyListener.Capitalize.NONE, false)
                binding.etStartValue.inputType = initInputType
                binding.etValue.inputType = initInputType
            } else {
                binding.etStartValue.keyListener = null
                binding.etValue.keyListener = null
            }
            field = value
        }

    var hasStartValue: Boolean? = null
        set(value) {
            binding.etStartValue.visibility = if (value == true) View.VISIBLE else View.GONE
            binding.tvUntil.visibility = if (value == true) View.VISIBLE else View.GONE
            field = value
        }

    /**
     * Changes etValue's right margin in place and expects RelativeLayout.LayoutParams, or the cast
     * throws. Null keeps the margin, and a fractional value is truncated, so 7.9 becomes 7.
     */
    var editPadding: Float? = null
        set(value) {
            val layoutParams = binding.etValue.layoutParams as LayoutParams
            value?.let { layoutParams.rightMargin = value.toInt() }
            field = value
        }

    /**
     * Same toggle as editEnable but for the start field alone, so the main field keeps its current
     * editability.
     */
    var startEditEnable: Boolean? = null
        set(value) {
            if (value == true) {
                binding.etStartValue.keyListener =
                    TextKeyListener(TextKeyListener.Capitalize.NONE, false)
                binding.etStartValue.inputType = initInputType
            } else {
                binding.etStartValue.keyListener = null
            }
            field = value
        }

    var initInputType = InputType.TYPE_CLASS_NUMBER

    val binding: DdglViewTemplateEdittextBinding by ViewBindingDelegate(this)

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.DdglTemplateEditText, 0, 0)
        if (typedArray.hasValue(R.styleable.DdglTemplateEditText_title)) {
            title = typedArray.getString(R.styleable.DdglTemplateEditText_title)
        }
        if (typedArray.hasValue(R.styleable.DdglTemplateEditText_start_value)) {
            startValue = typedArray.getString(R.styleable.DdglTemplateEditText_start_value)
        }
        if (typedArray.hasValue(R.styleable.DdglTemplateEditText_value_text)) {
            valueText = typedArray.getString(R.styleable.DdglTemplateEditText_value_text)
        }
        if (typedArray.hasValue(R.styleable.DdglTemplateEditText_value_input_type)) {
            valueInputType = typedArray.getInt(
                R.styleable.DdglTemplateEditText_value_input_type,
                InputType.TYPE_CLASS_NUMBER
            )
            // The type is copied from the getter, so later enable toggles restore the XML type
            // instead of the default.
            initInputType = valueInputType as Int
            // Named infix or binds tighter than ==, so this compares against the combined
            // number-plus-decimal type. Only an exact match registers the decimal handler with an
            // empty callback; a type with extra flags, such as signed, does not.
            if (valueInputType == InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL) {
                binding.etValue.afterTextChangedKeep2DecimalPlaces { }
            }
        }
        if (typedArray.hasValue(R.styleable.DdglTemplateEditText_unit)) {
            unit = typedArray.getString(R.styleable.DdglTemplateEditText_unit)
        }
        if (typedArray.hasValue(R.styleable.DdglTemplateEditText_edit_enable)) {
            // Read after the input type, so enabling editing here already restores the XML type.
            editEnable = typedArray.getBoolean(R.styleable.DdglTemplateEditText_edit_enable, false)
        }

        if (typedArray.hasValue(R.styleable.DdglTemplateEditText_has_start_value)) {
            hasStartValue =
                typedArray.getBoolean(R.styleable.DdglTemplateEditText_has_start_value, false)
        }

        if (typedArray.hasValue(R.styleable.DdglTemplateEditText_edit_padding)) {
            editPadding =
                typedArray.getDimension(R.styleable.DdglTemplateEditText_edit_padding, 7f)
        }

        typedArray.recycle()
    }

    /**
     * Each non-null callback gets its own watcher. For both fields, the choice between a plain
     * afterTextChanged watcher and the decimal handler follows etValue's input type. Repeated
     * calls add watchers rather than replacing earlier ones.
     */
    fun setTextChangeListener(
        changeListener: ((String) -> Unit)? = null,
        startValueChangeListener: ((String) ->Unit)? = null
    ) {
        changeListener?.let {
            if (valueInputType != (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)) {
                binding.etValue.addTextChangedListener(afterTextChanged = { text -> it(text.toString()) })
            } else {
                binding.etValue.afterTextChangedKeep2DecimalPlaces { text -> it(text) }
            }
        }

        startValueChangeListener?.let {
            if (valueInputType != (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)) {
                binding.etStartValue.addTextChangedListener(afterTextChanged = { text -> it(text.toString()) })
            } else {
                binding.etStartValue.afterTextChangedKeep2DecimalPlaces { text -> it(text) }
            }
        }
    }
}
