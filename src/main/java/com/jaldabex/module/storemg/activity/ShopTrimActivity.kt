/*
 * Menu screen for store-group decoration: taps on two rows open the home-style and list-style
 * decoration screens. Its view model comes from Koin, and its view binding is inflated lazily.
 */
package com.jaldabex.module.storemg.activity

import android.os.Bundle
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.storemg.databinding.StoremgActivityShoptrimBinding
import com.jaldabex.module.storemg.viewmodel.ShopTrimActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/*店群装修*/
class ShopTrimActivity : BaseMVVMActivity<ShopTrimActivityViewModel, StoremgActivityShoptrimBinding>() {
    companion object {
        /**
         * Starts this screen with an empty Bundle, so it reads no extras.
         */
        fun goHere() {
            val bundle = Bundle()
            UIUtilsSl.startActivity(ShopTrimActivity::class.java, bundle)
        }
    }

    override val isMainStatus: Boolean = true

    override fun initView() {
        super.initView()
        binding.rlShopStyle.setOnClickListenerOnce { //店首装修
            ShopHomeStyleActivity.goHere()
        }
        binding.rlShopListStyle.setOnClickListenerOnce {//店铺列表装修
            ShopListStyleActivity.goHere()
        }
    }

    override val mViewModel: ShopTrimActivityViewModel by viewModel()

    /**
     * Lazy, so inflation waits until first access, when the activity's layoutInflater is usable.
     */
    override val binding by lazy { StoremgActivityShoptrimBinding.inflate(layoutInflater) }
}
