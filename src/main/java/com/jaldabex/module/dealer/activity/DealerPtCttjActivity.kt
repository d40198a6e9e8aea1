/*
 * Edits a group-purchase rule and returns it to the caller as JSON. The rule is a counting mode, a
 * target count, and two optional counts, each switched by its own toggle. goHere puts an optional
 * DealerPtCttjBean and an edit flag into the launch extras. initData resets the shared view model
 * to defaults, then overwrites them from that bean; initListener reads those view-model values to
 * fill the views, so they should already be set. On submit, enableSave copies the field text into
 * the view model and validates it, and those values are packed into a new bean returned with
 * RESULT_OK.
 */
package com.jaldabex.module.dealer.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.bean.AttrValue
import com.jaldabex.module.dealer.bean.DealerPtCttjBean
import com.jaldabex.module.dealer.databinding.ActivityDealerPtCttjBinding
import com.jaldabex.module.dealer.viewmodel.DealerCreatePtViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.getExtra
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class DealerPtCttjActivity : BaseMVVMActivity<DealerCreatePtViewModel, ActivityDealerPtCttjBinding>() {

    override val isMainStatus = true

    override val binding: ActivityDealerPtCttjBinding by viewBinding()

    override val mViewModel: DealerCreatePtViewModel by viewModel()

    /**
     * Comes from the "enableEdit" extra and defaults to true; false disables every input and hides
     * the submit button, leaving the rule read-only.
     */
    val enableEdit: Boolean by getExtra("enableEdit", true)

    override fun initListener() {
        super.initListener()
        binding.dvCtType.setEnabled(enableEdit)
        binding.dvCtPNum.setEnabled(enableEdit)
        binding.dvCtMinTag.setEnabled(enableEdit)
        binding.dvCtMnTag.setEnabled(enableEdit)
        binding.dvCtMinNum.setEnabled(enableEdit)
        binding.dvCtMnNum.setEnabled(enableEdit)
        binding.dstSubmit.visibility = if (enableEdit) View.VISIBLE else View.GONE

        // The first argument is 1 for the option matching the current regiment_type and 0 for the
        // other; for example, "2" gives 0 to 按人数 and 1 to 按商品数量.
        val typeList = arrayListOf(
            AttrValue(if (mViewModel.regiment_type == "2") 0 else 1, "按人数"),
            AttrValue(if (mViewModel.regiment_type == "2") 1 else 0, "按商品数量")
        )
        binding.dvCtType.setData(typeList) {
            // Any label other than the quantity option maps to "1", and the count field's unit
            // suffix is switched to 件 or 人 to match.
            mViewModel.regiment_type = if (it == "按商品数量") {
                "2"
            } else {
                "1"
            }
            binding.dvCtPNum.dealerDwName = if (mViewModel.regiment_type == "2") "件" else "人"
        }
        binding.dvCtPNum.dealerDwName = if (mViewModel.regiment_type == "2") "件" else "人"
        binding.dvCtPNum.dealerText = mViewModel.regiment_num
        // Each toggle stores "1" or "0" in the view model and shows or hides its count field; the
        // visibility is also set directly from the stored flags below, so the initial state does
        // not depend on the listener firing.
        binding.dvCtMinTag.checkedListener = {
            mViewModel.low_limit = if (it) "1" else "0"
            binding.dvCtMinNum.visibility = if (it) View.VISIBLE else View.GONE
        }
        binding.dvCtMnTag.checkedListener = {
            mViewModel.virtual_person = if (it) "1" else "0"
            binding.dvCtMnNum.visibility = if (it) View.VISIBLE else View.GONE
        }
        binding.dvCtMinTag.isCheck = mViewModel.low_limit == "1"
        binding.dvCtMnTag.isCheck = mViewModel.virtual_person == "1"
        binding.dvCtMinNum.visibility = if (mViewModel.low_limit == "1") View.VISIBLE else View.GONE
        binding.dvCtMnNum.visibility = if (mViewModel.virtual_person == "1") View.VISIBLE else View.GONE
        binding.dvCtMinNum.dealerText = mViewModel.low_limit_num
        binding.dvCtMnNum.dealerText = mViewModel.virtual_person_num
        // Runs only when validation passes, so the result carries the values enableSave has just
        // copied into the view model rather than raw field text.
        binding.dstSubmit.setOnClickListenerOnce {
            if (enableSave()) {
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra(RESULT_DATA_NAME, GsonUtils.toJson(DealerPtCttjBean(
                        mViewModel.regiment_type, mViewModel.regiment_num, mViewModel.low_limit,
                        mViewModel.low_limit_num, mViewModel.virtual_person, mViewModel.virtual_person_num
                    )))
                })
                finish()
            }
        }
    }

    /**
     * Validates the inputs and copies them into the view model; shows a toast and returns false on the first problem.
     */
    private fun enableSave(): Boolean {
        // Blank text is rejected before toLong is reached; for example, "1" is refused and "2" is
        // accepted.
        if (binding.dvCtPNum.dealerText.isNullOrBlank() || binding.dvCtPNum.dealerText!!.toLong() < 2) {
            showToast("成团数量不能小于2")
            return false
        }
        mViewModel.regiment_num = binding.dvCtPNum.dealerText
        if (mViewModel.low_limit == "1" && binding.dvCtMinNum.dealerText.isNullOrBlank()) {
            showToast("参团人数/件数不能为空")
            return false
        }
        // A count whose toggle is off is cleared to null, so it adds 0 to the sum checked below
        // and is null in the result.
        mViewModel.low_limit_num = if (mViewModel.low_limit == "1") binding.dvCtMinNum.dealerText else null
        if (mViewModel.virtual_person == "1" && binding.dvCtMnNum.dealerText.isNullOrBlank()) {
            showToast("模拟人数/件数不能为空")
            return false
        }
        mViewModel.virtual_person_num = if (mViewModel.virtual_person == "1") binding.dvCtMnNum.dealerText else null
        // The target must be at least the sum of the enabled counts; for example, a target of 5
        // with counts 3 and 3 gives 6 and is rejected, while 3 and 2 gives 5 and passes because
        // equality is allowed.
        if (mViewModel.regiment_num!!.toLong() < (mViewModel.low_limit_num?.toLong() ?: 0L) + (mViewModel.virtual_person_num?.toLong() ?: 0L)) {
            if (mViewModel.virtual_person == "1" && mViewModel.low_limit == "1") {
                showToast("参团+模拟人数/件数不能大于成团数量${mViewModel.regiment_num}")
            } else if (mViewModel.virtual_person == "1" && mViewModel.low_limit == "0") {
                showToast("模拟人数/件数不能大于成团数量${mViewModel.regiment_num}")
            } else if (mViewModel.virtual_person == "0" && mViewModel.low_limit == "1") {
                showToast("参团人数/件数不能大于成团数量${mViewModel.regiment_num}")
            }
            return false
        }
        return true
    }

    override fun initData() {
        super.initData()
        // These defaults (count by people, both toggles off) stay in effect when no bean is passed
        // or the bean has no regiment_type.
        mViewModel.regiment_type = "1"
        mViewModel.low_limit = "0"
        mViewModel.virtual_person = "0"
        intent.getStringExtra("bean")?.let {
            val bean = GsonUtils.fromJson(it, DealerPtCttjBean::class.java)
            // When regiment_type is present, every field is copied as it stands, including null
            // flags or counts.
            if (bean != null && bean.regiment_type != null) {
                mViewModel.unit_name = bean.unit_name
                mViewModel.regiment_type = bean.regiment_type
                mViewModel.regiment_num = bean.regiment_num
                mViewModel.low_limit = bean.low_limit
                mViewModel.low_limit_num = bean.low_limit_num
                mViewModel.virtual_person = bean.virtual_person
                mViewModel.virtual_person_num = bean.virtual_person_num
            }
        }
    }

    companion object {
        val RESULT_DATA_NAME = "result_data"
        /**
         * Launches through the caller's launcher; on submit the caller receives the JSON under
         * RESULT_DATA_NAME.
         */
        fun goHere(laucher: ActivityResultLauncher<Intent>, bean: DealerPtCttjBean? = null, enableEdit: Boolean = true) {
            val bundle = Bundle()
            bundle.putString("bean", GsonUtils.toJsonWithNull(bean))
            bundle.putBoolean("enableEdit", enableEdit)
            UIUtilsSl.startActivityForResult(laucher, DealerPtCttjActivity::class.java, bundle)
        }
    }

}
