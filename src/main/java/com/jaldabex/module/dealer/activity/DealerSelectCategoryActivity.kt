/*
 * Hosts a screen that shows a category list for picking one entry, with the same layout and view
 * model type as the brand screen. Unlike the brand screen, the view model is created with no Koin
 * parameters, and only `check_id` is put in the extras. All extras are passed on to
 * `DealerCategoryListSelectFragment`.
 */
package com.jaldabex.module.dealer.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.databinding.ActivityDealerSelectCategoryBinding
import com.jaldabex.module.dealer.fragment.DealerCategoryListSelectFragment
import com.jaldabex.module.dealer.viewmodel.BaseDealerSingleSelectViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class DealerSelectCategoryActivity :
    BaseMVVMActivity<BaseDealerSingleSelectViewModel, ActivityDealerSelectCategoryBinding>() {
    override val binding by viewBinding<ActivityDealerSelectCategoryBinding>()
    /**
     * Empty `parametersOf()` here, whereas `DealerSelectBrandActivity` passes `category_id` for
     * the same view model type.
     */
    override val mViewModel: BaseDealerSingleSelectViewModel by viewModel { parametersOf() }

    /**
     * Sets the base class flag rather than overriding `initStatusBar` as the brand screen does.
     */
    override val isMainStatus = true
    val nameTitle = "类目"
    override fun initView() {
        binding.tvTitleTop.setText(nameTitle)
        // Forwards the whole extras bundle, so the fragment sees `check_id` as passed to `goHere`.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_main, DealerCategoryListSelectFragment.getInstance(intent.extras))
            .commitAllowingStateLoss()
    }


    companion object {
        /**
         * `check_id` defaults to null and is stored as a null string extra in that case.
         */
        fun goHere(laucher: ActivityResultLauncher<Intent>, check_id: String? = null) {
            UIUtilsSl.startActivityForResult(laucher, DealerSelectCategoryActivity::class.java, Bundle().apply {
                putString("check_id", check_id)
            })
        }
    }
}
