/*
 * Loads and saves the shop delivery template. The view model fetches the "shop_shipping" template,
 * and an observer copies the first template and its first rule into seven text fields. The save
 * button reads those same fields back, converts them to numbers and passes them to the view model.
 * The view model's LiveData links loading and saving.
 */
package com.jaldabex.module.ddgl.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import com.jaldabex.module.ddgl.databinding.DdglFragmentTemplateMdpsBinding
import com.jaldabex.module.ddgl.viewmodel.DdglPSTemplateViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.BaseFragmentSl
import tools.shenle.slbaseandroid.baseall.extensions.toDouble2

class DdglTemplateMDPSFragment : BaseFragmentSl<DdglPSTemplateViewModel, DdglFragmentTemplateMdpsBinding>() {

    override val mViewModel: DdglPSTemplateViewModel by viewModel()

    override fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?): DdglFragmentTemplateMdpsBinding {
        return DdglFragmentTemplateMdpsBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        super.initView()
        binding.tvSave.setOnClickListener {
            mViewModel.setMdpsTemplate(
                binding.tetPsfw.valueText.toString().toDouble2(),
                binding.tetMdqsjg.valueText.toString().toDouble2(),
                binding.tetQszl.valueText.toString().toDouble2(),
                binding.tetQsjl.valueText.toString().toDouble2(),
                binding.tetQsjg.valueText.toString().toDouble2(),
                binding.tetZljg.valueText.toString().toDouble2(),
                binding.tetJljg.valueText.toString().toDouble2()
            )
        }
    }

    override fun initListener() {
        super.initListener()
        mViewModel.psTemplateListM.observe(this) {
            // Only the first template is shown, and a null or empty list leaves every field as it
            // was.
            if (!it.isNullOrEmpty()) {
                binding.tetPsfw.valueText = it[0].distance
                binding.tetMdqsjg.valueText = it[0].minimum_amount.toString()
                // The rule fields are filled only when a rule exists, using its first entry.
                // Otherwise those five fields keep their earlier text.
                if (!it[0].rule.isNullOrEmpty()) {
                    binding.tetQsjl.valueText = it[0].rule?.get(0)?.first_distance.toString()
                    binding.tetQszl.valueText = it[0].rule?.get(0)?.first_num.toString()
                    binding.tetQsjg.valueText = it[0].rule?.get(0)?.first_price.toString()
                    binding.tetZljg.valueText = it[0].rule?.get(0)?.continued_price.toString()
                    binding.tetJljg.valueText = it[0].rule?.get(0)?.continued_distance_price.toString()
                }
            }
        }
        // The observer is registered before this request, so its reply fills the fields.
        mViewModel.getPsTemplate("shop_shipping")
    }

    companion object {
        /**
         * This is a getter, not a stored value, so each read creates a new fragment.
         */
        val instance: DdglTemplateMDPSFragment
            get() = DdglTemplateMDPSFragment()
    }
}
