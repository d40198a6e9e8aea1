/*
 * Opens a screen whose layout binding and view model come lazily from delegates. goHere starts it
 * with an empty bundle, and initView only runs the base class setup, so all behaviour comes from
 * BaseMVVMActivity.
 */
package com.jaldabex.module.storemg.activity

import android.annotation.SuppressLint
import android.os.Bundle
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.storemg.databinding.StoremgActivityShopcodeBinding
import com.jaldabex.module.storemg.viewmodel.ShopCodeActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class ShopAddTagActivity : BaseMVVMActivity<ShopCodeActivityViewModel, StoremgActivityShopcodeBinding>() {
    override val binding: StoremgActivityShopcodeBinding by viewBinding()
    override val mViewModel: ShopCodeActivityViewModel by viewModel()

    companion object {
        fun goHere() {
            // No extras go into this bundle, so the started screen gets nothing from the caller.
            val bundle = Bundle()
            UIUtilsSl.startActivity(ShopAddTagActivity::class.java, bundle)
        }
    }


    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
    }

}
