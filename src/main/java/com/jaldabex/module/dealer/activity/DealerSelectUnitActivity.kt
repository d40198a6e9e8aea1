/*
 * Shows a unit-of-measure picker. The category_id from the Intent is the Koin parameter for
 * BaseDealerSingleSelectViewModel, and the list itself is a DealerUnitListSelectFragment placed in
 * R.id.fragment_main with the same extras. goHere only puts check_id in the Bundle, so a screen
 * started through it always resolves category_id to an empty string.
 */
package com.jaldabex.module.dealer.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.gyf.immersionbar.ImmersionBar
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.databinding.ActivityDealerSelectCategoryBinding
import com.jaldabex.module.dealer.fragment.DealerUnitListSelectFragment
import com.jaldabex.module.dealer.viewmodel.BaseDealerSingleSelectViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 选择计量单位
 */
class DealerSelectUnitActivity :
    BaseMVVMActivity<BaseDealerSingleSelectViewModel, ActivityDealerSelectCategoryBinding>() {
    override val binding: ActivityDealerSelectCategoryBinding by lazy {
        ActivityDealerSelectCategoryBinding.inflate(
            layoutInflater
        )
    }

    /**
     * A missing extra gives "", which is then the view model's parameter.
     */
    val category_id: String by lazy {
        intent.getStringExtra("category_id") ?: ""
    }

    //获取viewmodel
    override val mViewModel: BaseDealerSingleSelectViewModel by viewModel { parametersOf(category_id) }
    val nameTitle = "计量单位"

    /**
     * Replaces the base status bar setup with the main color and dark icons. init() must come
     * last, because it applies the chained settings.
     */
    override fun initStatusBar() {
        ImmersionBar.with(this)
            //使用该属性必须指定状态栏颜色
            .fitsSystemWindows(true) //解决状态栏和布局重叠问题，任选其一，默认为false，当为true时一定要指定statusBarColor(),不然状态栏为透明色，还有一些图片需要 statusBarDarkFont(true, 0.2f) 才能看得清
            .statusBarColor(R.color.main)
            .statusBarDarkFont(true, 0.2f)
            .init()
    }
    override fun initView() {
        binding.tvTitleTop.text = nameTitle
        //初始化fragment
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_main,
                DealerUnitListSelectFragment.getInstance(intent.extras)
            )
            .commitAllowingStateLoss()
    }


    companion object {
        fun goHere(
            laucher: ActivityResultLauncher<Intent>,
            check_id: String? = null
        ) {
            val bundle = Bundle()
            // Stored as the raw string given, with no JSON conversion.
            bundle.putString("check_id", check_id)
            UIUtilsSl.startActivityForResult(laucher, DealerSelectUnitActivity::class.java, bundle)
        }
    }


}
