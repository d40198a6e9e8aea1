/*
 * Builds and validates one row of a tiered order discount form: each row holds a minimum item
 * count and a discount percentage, and all rows sit as children of one shared LinearLayout. Rows
 * find their neighbours by casting the adjacent children's view tags to this holder, so the add,
 * delete and focus handlers link rows through the layout rather than through a list. Adding
 * appends a fresh editable row, deleting hands the add button back to the new last row, and losing
 * focus checks a field against the rows on either side. At submit time getActInfo turns the row
 * into a DealerMzeSubmitActInfo, or returns null.
 */
package com.valvoza.shuzhigyl.dealer.holder

import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.jaldabex.module.dealer.bean.DealerMzeSubmitActInfo
import com.jaldabex.module.dealer.databinding.HolderDealerMzeAddZkBinding
import com.jaldabex.module.dealer.viewmodel.DealerCreateMzeViewModel
import tools.shenle.slbaseandroid.baseall.BaseActivitySl
import tools.shenle.slbaseandroid.baseall.BaseHolderSl
import tools.shenle.slbaseandroid.baseall.extensions.is0Start
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * The id defaults to "0" for a new row. Any other id marks a saved tier, which stays editable only
 * while the view model has not begun and allows editing.
 */
class DealerCreateMzeAddZkHolder(
    activity: BaseActivitySl<*>,
    mzViewModel: DealerCreateMzeViewModel, val id: String = "0"
) :
    BaseHolderSl<HolderDealerMzeAddZkBinding, DealerMzeSubmitActInfo>(activity) {
    /**
     * When a field's unit label has been removed, the unit is written into the text instead, so a
     * discount of 96 shows as "96%" and a count of 6 as "6件".
     */
    override fun refreshView() {
        binding.dvMzNum.dealerText =
            if (binding.dvMzNum.dealerDwName == null) "${data?.discount}%" else data?.discount
        binding.dvMzLimit.dealerText =
            if (binding.dvMzLimit.dealerDwName == null) "${data?.number}件" else data?.number
    }

    init {
        // The add button shows only for type_id "1" with editing enabled.
        binding.tvAddEnd.isGone = !(mzViewModel.type_id == "1" && mzViewModel.enableEdit)
        val editAble = if (id == "0") true else !(mzViewModel.isBegin() || !mzViewModel.enableEdit)
        binding.dvMzLimit.isEnabled = editAble
        binding.dvMzNum.isEnabled = editAble
        // Clearing the unit labels makes refreshView append the units to the text.
        if (!editAble) {
            binding.dvMzLimit.dealerDwName = null
            binding.dvMzNum.dealerDwName = null
        }
        if (!editAble) {
            binding.tvDel.isGone = true
        }
        // Typing 150 is clamped to "99". When is0Start reports a leading zero, the first character
        // is dropped.
        binding.dvMzNum.setChangeListener {
            val dealerText = binding.dvMzNum.dealerText
            if (!dealerText.isNullOrBlank() && dealerText.toLong() > 99) {
                binding.dvMzNum.dealerText = "99"
            } else if (!dealerText.isNullOrBlank() && is0Start(dealerText)) {
                binding.dvMzNum.dealerText = dealerText.substring(1)
            }
        }
        // The new row has id "0", so it is always editable. Only the appended row keeps an add
        // button.
        binding.tvAddEnd.setOnClickListener {
            binding.tvAddEnd.isGone = true
            (rootView.parent as LinearLayout).addView(
                DealerCreateMzeAddZkHolder(activity, mzViewModel).rootView
            )
        }
        // When the row being deleted is last, the row before it gets the add button back.
        binding.tvDel.setOnClickListener {
            binding.tvDel.isGone = true
            binding.llInfo.isGone = true
            binding.tvAddEnd.isGone = true
            val parent = rootView.parent as LinearLayout
            val index = parent.indexOfChild(rootView)
            if (parent.childCount > 1) {
                // With more than one child, a last index is at least 1, so index - 1 is valid.
                if (index == parent.childCount-1) {
                    val beforeIndexHolder = parent.getChildAt(index - 1).tag as DealerCreateMzeAddZkHolder
                    beforeIndexHolder.binding.tvAddEnd.isVisible = true
                }
                parent.removeView(rootView)
            } else {
                binding.llInfo.isGone = true
                binding.tvAddEnd.isGone = true
            }
        }
        // Order counts must rise from tier to tier; discounts must fall
        binding.dvMzLimit.setOnFocusChangeListener { _, hasFocus ->
            val limitCount = binding.dvMzLimit.dealerText
            // Checks run only when the field loses focus and holds text.
            if (!limitCount.isNullOrEmpty() && !hasFocus) {
                val parent = rootView.parent as LinearLayout
                val currentIndex = parent.indexOfChild(rootView)
                if (currentIndex > 0) {
                    val beforeRoot =
                        parent.getChildAt(currentIndex - 1).tag as DealerCreateMzeAddZkHolder
                    // A read-only tier shows its unit in the text.
                    val beforeCount = beforeRoot.binding.dvMzLimit.dealerText?.trimEnd { !it.isDigit() }

                    // A previous tier of 5 rejects a count of 5 or lower. The field is cleared
                    // only if it is enabled, and the next tier is not checked.
                    if (!beforeCount.isNullOrEmpty() && beforeCount.toLong() >= limitCount.toLong()) {
                        activity.showToast("订单满足件数不能少或等于前一阶梯订单满足件数${beforeCount}")
                        if (binding.dvMzLimit.isEnabled) {
                            binding.dvMzLimit.dealerText = ""
                        }
                        return@setOnFocusChangeListener
                    }
                }
                if (currentIndex < parent.childCount - 1) {
                    val afterRoot =
                        parent.getChildAt(currentIndex + 1).tag as DealerCreateMzeAddZkHolder
                    val afterCount = afterRoot.binding.dvMzLimit.dealerText

                    // With this row at 8 and the next row at 8, the next row's count is cleared,
                    // so rows still rise afterwards.
                    if (!afterCount.isNullOrEmpty() && afterCount.toLong() <= limitCount.toLong()) {
                        activity.showToast("订单满足件数不能大或等于后一阶梯订单满足件数${afterRoot.binding.dvMzLimit.dealerText}")
                        if (afterRoot.binding.dvMzLimit.isEnabled) {
                            afterRoot.binding.dvMzLimit.dealerText = ""
                        }
                    }
                }

            }
        }

        // Mirrors the count check with the order reversed, so discounts must strictly fall.
        binding.dvMzNum.setOnFocusChangeListener { _, hasFocus ->
            val discount = binding.dvMzNum.dealerText
            if (!discount.isNullOrEmpty() && !hasFocus) {
                val parent = rootView.parent as LinearLayout
                val currentIndex = parent.indexOfChild(rootView)
                if (currentIndex > 0) {
                    val beforeRoot =
                        parent.getChildAt(currentIndex - 1).tag as DealerCreateMzeAddZkHolder
                    val beforeDiscount = beforeRoot.binding.dvMzNum.dealerText?.trimEnd { !it.isDigit() }
                    // A previous tier of 95 rejects 95 or 96 here.
                    if (!beforeDiscount.isNullOrEmpty() && beforeDiscount.toLong() <= discount.toLong()) {
                        activity.showToast("打折比例不能少或等于前一阶梯打折比例${beforeDiscount}")
                        if (binding.dvMzNum.isEnabled) {
                            binding.dvMzNum.dealerText = ""
                        }
                        return@setOnFocusChangeListener
                    }
                }
                if (currentIndex < parent.childCount - 1) {
                    val afterRoot =
                        parent.getChildAt(currentIndex + 1).tag as DealerCreateMzeAddZkHolder
                    val afterDiscount = afterRoot.binding.dvMzNum.dealerText

                    // With this row at 90 and the next row at 92, the next row's discount is
                    // cleared.
                    if (!afterDiscount.isNullOrEmpty() && afterDiscount.toLong() >= discount.toLong()) {
                        activity.showToast("打折比例不能大或等于后一阶梯打折比例${afterRoot.binding.dvMzNum.dealerText}")
                        if (afterRoot.binding.dvMzNum.isEnabled) {
                            afterRoot.binding.dvMzNum.dealerText = ""
                        }
                    }
                }

            }
        }
    }


    public fun getActInfo(): DealerMzeSubmitActInfo? {
        // Returns null after a toast when a field is invalid. The count must be at least 1. A read-only tier shows its
        // units in the text ("6件", "96%"): the numbers are sent without them.
        val limit = binding.dvMzLimit.dealerText?.trimEnd { !it.isDigit() }
        val discount = binding.dvMzNum.dealerText?.trimEnd { !it.isDigit() }
        // The count is checked first, so at most one toast appears per call.
        return if (UIUtilsSl.isEmptyAnd0(limit) || limit!!.toLong() < 1) {
            activity.showToast("订单满足件数不能少于1")
            null
        } else {
            // A missing or zero discount resets the field to "99" before returning null.
            if (UIUtilsSl.isEmptyAnd0(discount) || discount!!.toLong() < 1) {
                activity.showToast("折扣不能少于99折")
                binding.dvMzNum.dealerText = "99"
                null
            } else
                DealerMzeSubmitActInfo(
                    discount,
                    limit,
                    id,
                )
        }
    }

    /**
     * inflate(LayoutInflater) on a generated binding is static, so it is invoked with a null
     * receiver.
     */
    override fun getViewBinding(): HolderDealerMzeAddZkBinding {
        return HolderDealerMzeAddZkBinding::class.java.getMethod(
            "inflate", LayoutInflater::class.java
        ).invoke(null, activity.layoutInflater) as HolderDealerMzeAddZkBinding
    }

    /**
     * Hides the delete button for a row that must not be removed.
     */
    fun hideTopView() {
        binding.tvDel.isGone = true
    }

    /**
     * Passing false shows the add button again.
     */
    fun hideEndView(hide: Boolean = true) {
        binding.tvAddEnd.isGone = hide
    }
}
