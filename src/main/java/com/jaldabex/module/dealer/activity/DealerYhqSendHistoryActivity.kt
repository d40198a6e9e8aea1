/*
 * Shows a coupon's send records. goHere puts coupon_id in the extras, the view model reads it back
 * through Koin parameters, and initView sets the title and places the list fragment in
 * fragment_main.
 */
package com.jaldabex.module.dealer.activity

import android.os.Bundle
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.databinding.ActivityDealerBaseFragmentBinding
import com.jaldabex.module.dealer.fragment.DealerYhqSendHistoryListFragment
import com.jaldabex.module.dealer.viewmodel.DealerYhqSendHistoryViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 优惠券的发放记录
 */
class DealerYhqSendHistoryActivity :
    BaseMVVMActivity<DealerYhqSendHistoryViewModel, ActivityDealerBaseFragmentBinding>() {

    override val isMainStatus: Boolean = true

    override val binding: ActivityDealerBaseFragmentBinding by viewBinding<ActivityDealerBaseFragmentBinding>()

    override val mViewModel: DealerYhqSendHistoryViewModel by viewModel {
        // Koin passes the extra as a constructor parameter; a missing extra gives null.
        parametersOf(intent.getStringExtra("coupon_id"))
    }

    companion object {
        fun goHere(coupon_id: String?) {
            val extras = Bundle()
            extras.putString("coupon_id", coupon_id)
            UIUtilsSl.startActivity(DealerYhqSendHistoryActivity::class.java, extras)
        }
    }

    override fun initView() {
        binding.rlTop.dealerName = "发放记录"
        // commitAllowingStateLoss does not throw when state is already saved, but then the
        // transaction can be lost when the activity is restored.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_main, DealerYhqSendHistoryListFragment())
            .commitAllowingStateLoss()
    }
}
