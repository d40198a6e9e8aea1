/*
 * Shows a confirmation popup that slides up from the bottom before a purchase or refund order is
 * created from an OrderCreateInfoModel. The init block fills labels and values by order type, then
 * wires cancel, submit, a date picker and a remark field. The date picker and the remark listener
 * write back into the same info object. Submit hands that object to callback after checking the
 * remark length, so the caller receives the edited model.
 */
package com.jaldabex.module.cgkc.purchase.view

import android.view.View
import android.view.animation.Animation
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.Fragment
import com.lljjcoder.style.citylist.Toast.ToastUtils
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.databinding.ViewOrderCreatConfirmBinding
import com.jaldabex.module.cgkc.purchase.CreateOrderType
import com.jaldabex.module.cgkc.purchase.OrderCreateInfoModel
import java.util.Calendar
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig
import tools.shenle.slbaseandroid.baseall.showDate
import tools.shenle.slbaseandroid.tool.TimeUtil

class CgkcPurchaseCreateConfirmPop(fragment: Fragment, info: OrderCreateInfoModel) :
    BasePopupWindow(fragment) {

    /**
     * Assigned in onViewCreated; every access below uses safe calls, so if it is still null when
     * init runs, nothing is filled or wired.
     */
    var binding: ViewOrderCreatConfirmBinding? = null

    var callback: ((e: OrderCreateInfoModel) -> Unit)? = null

    override fun onViewCreated(contentView: View) {
        binding = ViewOrderCreatConfirmBinding.bind(contentView)
    }

    override fun onCreateShowAnimation(): Animation {
        return AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.FROM_BOTTOM)
            .toShow()
    }

    override fun onCreateDismissAnimation(): Animation {
        return AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.TO_BOTTOM)
            .toDismiss()
    }

    init {
        setContentView(R.layout.view_order_creat_confirm)
        binding?.tvTime?.text = info.time
        // Any other order type leaves the tip labels, money and number as the layout defines them.
        when (info.createOrderType) {
            CreateOrderType.Purchase -> {
                binding?.tvMoneyTip?.text = "采购金额"
                binding?.tvNumberTip?.text = "采购数量"
                binding?.tvTimeTip?.text = "采购时间"
                binding?.tvMoney?.text = info.money
                binding?.tvNumber?.text = info.number.toString()
            }
            CreateOrderType.Refund -> {
                binding?.tvMoneyTip?.text = "退货金额"
                binding?.tvNumberTip?.text = "退货数量"
                binding?.tvTimeTip?.text = "退货时间"
                binding?.tvMoney?.text = info.money
                binding?.tvNumber?.text = info.number.toString()
            }
            else -> {}
        }
        binding?.tvCancel?.setOnClickListener {
            dismiss()
        }

        binding?.tvSubmit?.setOnClickListener {
            // A null remark counts as length 0; 51 characters shows the toast and skips callback.
            if ((info.remark?.length ?: 0) > 50) {
                ToastUtils.showShortToast(
                    fragment.requireContext(), "备注不能超过50个字符"
                )
            } else {
                // The popup is not dismissed here; closing it after success is up to callback.
                callback?.invoke(info)
            }
        }

        //时间选择监听
        binding?.rltTime?.setOnClickListener {

            val mCalendar: Calendar = Calendar.getInstance()
            mCalendar.timeInMillis =
                if (info.time.isNullOrEmpty()) System.currentTimeMillis() else TimeUtil.getStringToDate(
                    info.time,
                    "yyyy-MM-dd"
                )

            //拉起日历选择器
            binding?.run {
                showDate(context,
                    tvTime,
                    "yyyy-MM-dd",
                    booleanArrayOf(true, true, true, false, false, false),
                    null,
                    null,
                    {
                        // The picker writes the chosen date into tvTime, and this copies that text
                        // back so info.time tracks the selection.
                        info.time = binding?.tvTime?.text?.toString()
                    },
                    0,
                    root,
                    null,
                    null,
                    null
                )
            }
        }

        //备注输入监听
        binding?.etRemark?.addTextChangedListener {
            // Every edit overwrites info.remark, so submit always validates and passes the latest
            // text.
            info.remark = it?.toString()
        }
    }
}
