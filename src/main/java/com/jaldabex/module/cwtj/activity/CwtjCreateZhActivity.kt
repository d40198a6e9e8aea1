/*
 * A form screen for creating an entry from three text fields. As the user types, the third field
 * is reformatted with UIUtilsSl.formatPhone using a space separator. Pressing save validates the
 * fields in order and, if all pass, hands the three values to CwtjMyzhListViewModel.createZh. The
 * view model comes from Koin and the binding is inflated, each lazily on first access.
 */
package com.jaldabex.module.cwtj.activity

import android.os.Bundle
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.cwtj.databinding.CwtjActivityCreateZhBinding
import com.jaldabex.module.cwtj.viewmodel.CwtjMyzhListViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import tools.shenle.slbaseandroid.baseall.extensions.replaceKg
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class CwtjCreateZhActivity : BaseMVVMActivity<CwtjMyzhListViewModel, CwtjActivityCreateZhBinding>() {

    override val mViewModel: CwtjMyzhListViewModel by lazy {
        getViewModel()
    }

    override fun initView() {
        super.initView()
        // Reformats only non-blank text, and writes back only when formatting changed it, so text
        // that is already formatted is not reassigned.
        binding.dstZhYhzh.setChangeListener { s ->
            if (!s.isNullOrBlank()) {
                val newStr = UIUtilsSl.formatPhone(s, " ", false)
                if (s != newStr) {
                    binding.dstZhYhzh.dealerText = newStr
                }
            }
        }
        binding.dstSave.setOnClickListener {
            if (enableSave()) {
                // The first two values are sent as typed, while the third passes through replaceKg
                // first.
                mViewModel.createZh(
                    binding.dstZhName.dealerText,
                    binding.dstZhKhh.dealerText,
                    binding.dstZhYhzh.dealerText.replaceKg()
                )
            }
        }
    }

    /**
     * Returns false at the first field whose isErrToast returns true, so later fields are not
     * checked. The order is name, then Khh, then Yhzh.
     */
    private fun enableSave(): Boolean {
        if (binding.dstZhName.isErrToast(mViewModel)) {
            return false
        }
        if (binding.dstZhKhh.isErrToast(mViewModel)) {
            return false
        }
        if (binding.dstZhYhzh.isErrToast(mViewModel)) {
            return false
        }
        return true
    }

    override val isMainStatus = true

    override val binding: CwtjActivityCreateZhBinding by lazy {
        CwtjActivityCreateZhBinding.inflate(layoutInflater)
    }

    companion object {

        /**
         * 有intent参数的跳转
         */
        fun goHere(
                some_id: String? = null
        ) {
            val bundle = Bundle()
            // When goHere is called with no argument, the "some_id" key is stored with a null
            // value.
            bundle.putString("some_id", some_id)
            UIUtilsSl.startActivity(CwtjCreateZhActivity::class.java, bundle)
        }

    }

}
