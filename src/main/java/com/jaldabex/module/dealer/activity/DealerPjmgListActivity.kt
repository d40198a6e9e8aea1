/*
 * Hosts one list fragment in a shared container layout: initView titles the top bar and puts a new
 * DealerPjmgListFragment in fragment_main, while goHere starts the activity from just its class.
 */
package com.jaldabex.module.dealer.activity

import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.databinding.ActivityDealerBaseFragmentBinding
import com.jaldabex.module.dealer.fragment.DealerPjmgListFragment
import com.jaldabex.module.dealer.viewmodel.DealerPjmgListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class DealerPjmgListActivity : BaseMVVMActivity<DealerPjmgListViewModel, ActivityDealerBaseFragmentBinding>() {

    override val mViewModel: DealerPjmgListViewModel by viewModel()
    /**
     * Lazy, so inflation waits until first access, when layoutInflater is available.
     */
    override val binding: ActivityDealerBaseFragmentBinding by lazy {
        ActivityDealerBaseFragmentBinding.inflate(layoutInflater)
    }
    override val isMainStatus = true

    override fun initView() {
        binding.rlTop.dealerName = "评价管理"

        // replace leaves only this fragment in the container; commitAllowingStateLoss commits even
        // after state is saved, though the change may be lost on restore.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_main, DealerPjmgListFragment.getInstance())
            .commitAllowingStateLoss()
    }

    companion object {
        fun goHere() {
            UIUtilsSl.startActivity(DealerPjmgListActivity::class.java)
        }
    }
}
