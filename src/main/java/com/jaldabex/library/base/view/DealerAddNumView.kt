/*
 * Provides a minus/edit/plus quantity stepper whose buttons rewrite the number field. A text
 * callback on that field enforces minNum and maxNum and sets which buttons are enabled. The click
 * handlers only step the number, and every range check beyond the lower clamp on minus happens in
 * the text callback. onChangeBefore can veto a click, onEditBefore can skip the checks, and
 * onEditAfter runs only for a value that passed them.
 */
package com.jaldabex.library.base.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.Toast

import com.jaldabex.library.base.R
import com.jaldabex.library.base.databinding.ViewDealerAddNumBinding

import tools.shenle.slbaseandroid.baseall.extensions.is0Start
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.ClearEditText
import tools.shenle.slbaseandroid.viewbinding.ViewBindingDelegate

class DealerAddNumView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val binding by ViewBindingDelegate(ViewDealerAddNumBinding::class.java, this)

    //最大值
    var maxNum = -1

    //最小值
    var minNum = 1

    //最大值toast
    var maxToast = "限领数不能大于最大数$maxNum"
    var onChangeBefore: ((String) -> Boolean)? = null
    var onEditBefore: ((ClearEditText) -> Boolean)? = null
    var onEditAfter: ((ClearEditText) -> Boolean)? = null

    init {
        val a: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.DealerText, 0, 0)
        binding.apply {
            ivItemCut.setOnClickListener {
                if (onChangeBefore?.invoke(etItemNum.text.toString()) == true) return@setOnClickListener
                // Unparsable text counts as 0, so an empty field steps to -1 and is then clamped
                // up to minNum.
                var num = 0
                try {
                    num = etItemNum.text.toString().toInt()
                } catch (_: Exception) {
                }
                num--
                if (num < minNum) {
                    num = minNum
                }
                etItemNum.setText("$num")
            }
            ivItemAdd.setOnClickListener {
                if (onChangeBefore?.invoke(etItemNum.text.toString()) == true) return@setOnClickListener
                var num = 0
                try {
                    num = etItemNum.text.toString().toInt()
                } catch (_: Exception) {
                }
                // There is no upper check here; the text callback rejects values above maxNum.
                num++
                etItemNum.setText("$num")
            }
            etItemNum.setTextAfterChange {
                if (onEditBefore?.invoke(etItemNum) == true) return@setTextAfterChange
                // Unparsable text is treated as 1 for the enable checks.
                var num = 1
                try {
                    num = it.toString().toInt()
                } catch (_: Exception) {
                }

                // A leading zero is stripped instead of being range-checked.
                if (it.is0Start()) {
                    etItemNum.setText(it.toString().substring(1))
                } else {
                    ivItemCut.isEnabled = num > minNum
                    if (maxNum > 0) {
                        // With maxNum 5, plus stays enabled at 5. A click then writes 6, which
                        // disables plus, shows maxToast and resets the field to 5.
                        ivItemAdd.isEnabled = num <= maxNum
                        if (!ivItemAdd.isEnabled && num > 1) {
                            Toast.makeText(UIUtilsSl.getContext(), maxToast, Toast.LENGTH_LONG)
                                .show()
                            etItemNum.setText("$maxNum")
                        } else
                            onEditAfter?.invoke(etItemNum)
                    } else {
                        ivItemAdd.isEnabled = true
                        onEditAfter?.invoke(etItemNum)
                    }
                }
            }
        }
        a.recycle()
    }
}
