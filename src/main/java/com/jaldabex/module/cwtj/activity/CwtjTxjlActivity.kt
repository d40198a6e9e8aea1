/*
 * Shows the withdrawal record screen: it sets the shared dealer toolbar title and puts
 * CwtjTxjlListFragment into the fragment_main container, with CwtjTxjlListViewModel supplied by
 * Koin.
 */
package com.jaldabex.module.cwtj.activity

import android.view.LayoutInflater
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.cwtj.R
import com.jaldabex.module.cwtj.fragment.CwtjTxjlListFragment
import com.jaldabex.module.cwtj.viewmodel.CwtjTxjlListViewModel
import com.jaldabex.module.dealer.databinding.ActivityDealerBaseFragmentBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl

//提现记录
class CwtjTxjlActivity  : BaseMVVMActivity<CwtjTxjlListViewModel, ActivityDealerBaseFragmentBinding>() {
    companion object {
        fun goHere() {
            UIUtilsSl.startActivity(CwtjTxjlActivity::class.java)
        }
    }

    /**
     * The binding is built by calling the binding class's static inflate(LayoutInflater) through
     * reflection. Because it is lazy, it is created on first access rather than at construction.
     */
    override val binding: ActivityDealerBaseFragmentBinding by lazy {
        ActivityDealerBaseFragmentBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ActivityDealerBaseFragmentBinding
    }
    override val mViewModel: CwtjTxjlListViewModel by viewModel()

    override val isMainStatus: Boolean = true
    override fun initView() {
        binding.rlTop.dealerName = "提现记录"

        // 替换Fragment
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_main, CwtjTxjlListFragment.getInstance())
            .commitAllowingStateLoss()
    }
}
