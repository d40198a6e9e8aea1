/*
 * Hosts the order list, placing a fresh DealerDkOrderListFragment into R.id.fragment_main during
 * initView. Two inputs drive a reload through the view model. A search from dstSearch stores the
 * entered text as keyword and refreshes. An event posted on "notify_dealer_dk_order_list" clears
 * the keyword and refreshes.
 */
package com.jaldabex.module.dealer.activity

import android.view.LayoutInflater
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.databinding.ActivityDealerDkOrderListBinding
import com.jaldabex.module.dealer.fragment.DealerDkOrderListFragment
import com.jaldabex.module.dealer.viewmodel.DealerDkOrderListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class DealerDkOrderListActivity : BaseMVVMActivity<DealerDkOrderListViewModel, ActivityDealerDkOrderListBinding>() {

    companion object {
        /**
         * Key name for a result value.
         */
        const val RESULT_DATA_NAME = "select_bean"
        fun goHere() {
            UIUtilsSl.startActivity(DealerDkOrderListActivity::class.java)
        }
    }

    override val isMainStatus: Boolean = true
    override val binding: ActivityDealerDkOrderListBinding by lazy {
        ActivityDealerDkOrderListBinding::class.java.getMethod(
            "inflate",
            LayoutInflater::class.java
        ).invoke(null, layoutInflater) as ActivityDealerDkOrderListBinding
    }

    override val mViewModel: DealerDkOrderListViewModel by viewModel()
    var currenFragment: DealerDkOrderListFragment? = null

    override fun initView() {
        super.initView()
        // keyword is set before onRefresh so the reload filters by the newly entered term.
        binding.dstSearch.startSarch = { s->
            mViewModel.keyword = s
            mViewModel.onRefresh()
        }
        currenFragment = DealerDkOrderListFragment.getInstance()
        // replace removes any fragment already in the container; commit is asynchronous, so the
        // fragment is attached later, not on return.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_main, currenFragment!!).commit()
    }

    override fun initListener() {
        super.initListener()
        // Any payload posted on this key triggers the reload; the observer is tied to this
        // activity's lifecycle.
        LiveEventBus.get<Any>("notify_dealer_dk_order_list")
            .observe(this) {
                // Clearing keyword makes the reload unfiltered, but the text shown in dstSearch is
                // not reset here.
                mViewModel.keyword = null
                mViewModel.onRefresh()
            }
    }
}
