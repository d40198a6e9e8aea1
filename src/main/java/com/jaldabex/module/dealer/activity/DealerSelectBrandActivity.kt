/*
 * Hosts a screen that shows a brand list for picking one entry, inside a fragment container.
 * `goHere` packs `category_id` and `check_id` into the launch extras. Those extras then travel two
 * ways: `category_id` goes to the view model as a Koin parameter, and the full extras bundle goes
 * to the `DealerBrandListSelectFragment` placed in `initView`.
 */
package com.jaldabex.module.dealer.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.gyf.immersionbar.ImmersionBar
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.databinding.ActivityDealerSelectCategoryBinding
import com.jaldabex.module.dealer.fragment.DealerBrandListSelectFragment
import com.jaldabex.module.dealer.viewmodel.BaseDealerSingleSelectViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.baseall.getExtra
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class DealerSelectBrandActivity :
    BaseMVVMActivity<BaseDealerSingleSelectViewModel, ActivityDealerSelectCategoryBinding>() {
    override val binding by viewBinding<ActivityDealerSelectCategoryBinding>()
    /**
     * Read from the intent extras, and an empty string when the extra is absent.
     */
    val category_id: String by getExtra("category_id", "")
    /**
     * The view model is created lazily on first access, so `category_id` is read from the intent
     * at that point and handed to Koin as the single construction parameter.
     */
    override val mViewModel: BaseDealerSingleSelectViewModel by viewModel { parametersOf(category_id) }

    val nameTitle = "品牌"

    /**
     * Applies a status bar colour with dark icons. The 0.2f is the fallback alpha used when dark
     * font is unsupported.
     */
    override fun initStatusBar() {
        ImmersionBar.with(this).fitsSystemWindows(true)
            .statusBarColor(R.color.main)
            .statusBarDarkFont(true, 0.2f)
            .init()
    }

    override fun initView() {
        binding.tvTitleTop.setText(nameTitle)
        // `replace` keeps only one fragment in the container. `commitAllowingStateLoss` avoids an
        // exception if state was already saved, but that commit may then be lost on restore.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_main, DealerBrandListSelectFragment.getInstance(intent.extras))
            .commitAllowingStateLoss()
    }


    companion object {
        /**
         * Starts this screen through the caller's launcher, so the caller receives whatever result
         * the screen finishes with.
         */
        fun goHere(laucher: ActivityResultLauncher<Intent>, category_id: String?, check_id: String? = null) {
            UIUtilsSl.startActivityForResult(laucher, DealerSelectBrandActivity::class.java, Bundle().apply {
                putString("category_id", category_id)
                putString("check_id", check_id)
            })
        }
    }
}
