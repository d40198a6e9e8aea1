/*
 * Renders an editable form row from a SupplierEditModel. Assigning model rebinds the label, hint,
 * text, divider, input type and length limit. A single text watcher added at construction reports
 * every edit to whichever model is current.
 */
package com.jaldabex.module.cgkc.purchase.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.databinding.ViewSupplierEditBinding
import tools.shenle.slbaseandroid.viewbinding.ViewBindingDelegate

class SupplierEditView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    val binding: ViewSupplierEditBinding by ViewBindingDelegate(
        ViewSupplierEditBinding::class.java,
        this
    )

    var model: SupplierEditModel? = null
        set(value) {
            field = value
            // Runs after field is assigned, so the text set in updateContent already reaches the
            // new model's onDataChangeListener through the watcher.
            updateContent()
        }

    private fun updateContent() {
        model?.apply {
            binding.etDesc.hint = hint
            if (this.isMust) {
                // 必填项在标题前加星号
                val ssb = SpannableString("*${this.title}")
                // The span covers index 0 to 1, so only the asterisk is colored, e.g. title "Name"
                // gives "*Name" with just "*" in the main color.
                ssb.setSpan(
                    ForegroundColorSpan(resources.getColor(R.color.main)),
                    0,
                    1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.tvName.text = ssb
            } else {
                binding.tvName.text = this.title
            }
            // A null content leaves the previous text in place. A null inputType or maxLength
            // likewise keeps the previous setting, so these carry over between models.
            this.content?.apply {
                val factory = Editable.Factory.getInstance()
                binding.etDesc.text = factory.newEditable(this)
            }
            binding.vLine.visibility = if (this.lineHide) GONE else VISIBLE
            inputType?.apply {
                binding.etDesc.inputType = this
            }
            maxLength?.apply {
                binding.etDesc.filters = arrayOf(InputFilter.LengthFilter(maxLength!!))
            }
        }
    }

    init {
        binding.etDesc.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // With no model, the edit is not reported.
            override fun afterTextChanged(s: Editable?) {
                model?.apply {
                    onDataChangeListener.invoke(s.toString())
                }
            }
        })

    }
}
