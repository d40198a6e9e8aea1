/*
 * Hosts the purchase and stock screens in one activity, opened through goHere with an integer type
 * stored in the launch bundle. The type is read lazily from the intent extras, so hosted fragments
 * can query it after creation. The activity also styles the status bar and asks its view model to
 * load warehouse information when data initialisation runs.
 */
package com.jaldabex.module.cgkc.purchase

import android.os.Bundle
import android.util.Log

import com.gyf.immersionbar.ImmersionBar
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.databinding.ActivityPurchaseStockRootBinding

import org.koin.androidx.viewmodel.ext.android.viewModel

import tools.shenle.slbaseandroid.tool.UIUtilsSl

class PurchaseStockRootActivity :
    BaseMVVMActivity<PurchaseStockViewModel, ActivityPurchaseStockRootBinding>() {
    companion object {
        fun goHere(type: Int) {
            val bundle = Bundle()
            bundle.putInt("type", type)
            UIUtilsSl.startActivity(PurchaseStockRootActivity::class.java, bundle)
        }
    }

    val type: Int by lazy {
        // Gives 0 when the intent has no extras, and Bundle.getInt also gives 0 for a missing key.
        // The hosted fragment treats 0 as the purchase screen.
        intent.extras?.getInt("type") ?: 0
    }

    override val binding: ActivityPurchaseStockRootBinding by lazy { ActivityPurchaseStockRootBinding.inflate(layoutInflater) }
    override val mViewModel: PurchaseStockViewModel by viewModel()

    override fun initStatusBar() {
        super.initStatusBar()

        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.main)
            .barEnable(true)
            .statusBarDarkFont(true, 0.2f)
            .init()
    }

    override fun initData() {
        super.initData()
        mViewModel.warehouseInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("gxh", "PurchaseStockRootActivity onDestroy")
    }
}
