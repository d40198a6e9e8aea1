/*
 * Shows the coupons of one user by hosting a single list fragment. goHere passes user_id and
 * user_name. user_id becomes the view model's creation parameter, while user_name only builds the
 * header title.
 */
package com.jaldabex.module.dealer.activity

import android.os.Bundle
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.databinding.ActivityDealerBaseFragmentBinding
import com.jaldabex.module.dealer.fragment.DealerUserYhqListFragment
import com.jaldabex.module.dealer.viewmodel.DealerUserYhqListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/*
代理商的优惠券
 */
class DealerUserYhqListActivity :
    BaseMVVMActivity<DealerUserYhqListViewModel, ActivityDealerBaseFragmentBinding>() {

    override val isMainStatus: Boolean = true

    override val binding: ActivityDealerBaseFragmentBinding by viewBinding<ActivityDealerBaseFragmentBinding>()
    /**
     * getStringExtra returns null when user_id was not supplied, and that null is passed on
     * unchanged.
     */
    override val mViewModel: DealerUserYhqListViewModel by viewModel {
        parametersOf(
            intent.getStringExtra("user_id")
        )
    }

    companion object {
        val RESULT_DATA_NAME = "result_data"

        fun goHere(user_id: String?, user_name: String?) {
            val extras = Bundle()
            extras.putString("user_id", user_id)
            extras.putString("user_name", user_name)
            UIUtilsSl.startActivity(DealerUserYhqListActivity::class.java, extras)
        }
    }

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        // A missing user_name becomes an empty string, so the title falls back to just "的优惠券".
        binding.rlTop.dealerName = intent.getStringExtra("user_name").orEmpty() + "的优惠券"
        // commitAllowingStateLoss does not throw if the activity state is already saved; in that
        // case the fragment replacement can be lost on restore.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_main, DealerUserYhqListFragment.getInstance())
            .commitAllowingStateLoss()
    }
}
