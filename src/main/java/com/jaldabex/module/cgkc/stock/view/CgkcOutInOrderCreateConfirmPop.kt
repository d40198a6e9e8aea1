/*
 * Bottom-sliding popup that confirms creating a stock-out or stock-in entry. It shows the number
 * passed in and an editable time that defaults to now. The constructor sets the content view,
 * which lets onViewCreated bind it, then labels the fields by type and wires the buttons.
 * Submitting hands the chosen time and the remark text to callback, and the date picker updates
 * time in place.
 */
package com.jaldabex.module.cgkc.stock.view

import android.view.View
import android.view.animation.Animation
import androidx.fragment.app.Fragment
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.databinding.CgkcViewOutInOrderCreatConfirmBinding
import java.util.Calendar
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig
import tools.shenle.slbaseandroid.baseall.showDate
import tools.shenle.slbaseandroid.tool.TimeUtil

class CgkcOutInOrderCreateConfirmPop(
    fragment: Fragment,
    type: Int,
    number: String
) :
        BasePopupWindow(fragment) {
    /**
     * Stays null until onViewCreated runs; every access uses a safe call, so any step run while it
     * is null is silently skipped.
     */
    var binding: CgkcViewOutInOrderCreatConfirmBinding? = null
    var callback: ((String?, String?) -> Unit)? = null
    /**
     * Declared above init, so it is already set when init shows it; minute precision matches every
     * format and parse pattern in this class.
     */
    var time = TimeUtil.getDate2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")
    override fun onViewCreated(contentView: View) {
        binding = CgkcViewOutInOrderCreatConfirmBinding.bind(contentView)
    }

    override fun onCreateShowAnimation(): Animation? {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.FROM_BOTTOM)
                .toShow()
    }

    override fun onCreateDismissAnimation(): Animation? {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.TO_BOTTOM)
                .toDismiss()
    }

    /**
     * This block runs after the property initializers, so the binding assigned during
     * setContentView is not overwritten by binding's null initializer.
     */
    init {
        setContentView(R.layout.cgkc_view_out_in_order_creat_confirm)
        binding?.tvOutNumber?.text = number
        binding?.tvOutTime?.text = time
        // 0 labels the fields for stock out and 1 for stock in; any other value leaves the
        // layout's own text.
        when (type) {
            0 -> {
                binding?.tvOutNumberTip?.text = "出库数量"
                binding?.tvOutTimeTip?.text = "出库时间"
            }
            1 -> {
                binding?.tvOutNumberTip?.text = "入库数量"
                binding?.tvOutTimeTip?.text = "入库时间"
            }
        }
        binding?.tvCancel?.setOnClickListener {
            dismiss()
        }
        // Submit does not dismiss the popup; it only passes time and the remark as typed, or null
        // if the field's text is null.
        binding?.tvSubmit?.setOnClickListener {
            callback?.invoke(
                    time,
                    binding?.etRemark?.text?.toString(),
            )
        }
        binding?.rltTime?.setOnClickListener {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis =
                    if (time.isNullOrEmpty()) System.currentTimeMillis() else TimeUtil.getStringToDate(
                            time,
                            "yyyy-MM-dd HH:mm"
                    )
            // The back lambda formats the picked date into time, so a later submit sends the new
            // value rather than the default.
            binding?.run {
                showDate(
                        context,
                        tvOutTime,
                        "yyyy-MM-dd HH:mm",
                        booleanArrayOf(true, true, true, true, true, false),
                        decorView = root,
                        back = { this@CgkcOutInOrderCreateConfirmPop.time = TimeUtil.get(it, "yyyy-MM-dd HH:mm") }
                )
            }
        }
    }
}
