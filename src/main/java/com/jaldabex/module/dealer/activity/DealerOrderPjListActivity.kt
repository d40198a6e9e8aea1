/*
 * Shows the review list for one order inside a plain fragment host. goHere puts the order id into
 * a Bundle and starts this activity. initView sets the header title and places
 * DealerPjmgListFragment into fragment_main, handing it the whole intent extras, so the fragment
 * gets order_id under the same key.
 */
package com.jaldabex.module.dealer.activity

import android.os.Bundle
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.databinding.ActivityDealerBaseFragmentBinding
import com.jaldabex.module.dealer.fragment.DealerPjmgListFragment
import com.jaldabex.module.dealer.viewmodel.DealerPjmgListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class DealerOrderPjListActivity : BaseMVVMActivity<DealerPjmgListViewModel, ActivityDealerBaseFragmentBinding>() {


    companion object {
        //订单id
        fun goHere(order_id: String?) {
            UIUtilsSl.startActivity(
                DealerOrderPjListActivity::class.java, Bundle().apply {
                    // A null id is stored as a null value under the key, so the fragment still
                    // sees the key.
                    putString("order_id", order_id)
                })
        }
    }

    override val isMainStatus: Boolean = true
    override val mViewModel by viewModel<DealerPjmgListViewModel>()
    override val binding by lazy { ActivityDealerBaseFragmentBinding.inflate(layoutInflater) }


    override fun initView() {
        binding.rlTop.dealerName = "评价管理"
        // Using replace rather than add leaves only one list fragment in the container. Allowing
        // state loss lets the commit run even after state is saved, but then the change is not
        // kept in that saved state.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_main,
                DealerPjmgListFragment.getInstance(intent.extras)
            )
            .commitAllowingStateLoss()
    }
}
