/*
 * A screen whose initView does nothing, so it shows only the lazily inflated CwtjActivityCzBinding
 * layout. It gets a CwtjTxViewModel from Koin on first access, and goHere starts it without
 * extras.
 */
package com.jaldabex.module.cwtj.activity

import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.cwtj.databinding.CwtjActivityCzBinding
import com.jaldabex.module.cwtj.viewmodel.CwtjTxViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class CwtjCzActivity : BaseMVVMActivity<CwtjTxViewModel, CwtjActivityCzBinding>() {

    override val mViewModel: CwtjTxViewModel by lazy {
        getViewModel()
    }

    override fun initView() {

    }

    override val isMainStatus = true

    override val binding: CwtjActivityCzBinding by lazy {
        CwtjActivityCzBinding.inflate(layoutInflater)
    }

    companion object {

        fun goHere() {
            UIUtilsSl.startActivity(CwtjCzActivity::class.java)
        }

    }

}
