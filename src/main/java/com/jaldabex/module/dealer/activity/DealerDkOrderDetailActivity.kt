/*
 * Shows the detail of one order, identified by an id passed in the start intent. goHere puts the
 * id into a Bundle under "order_id" and starts this activity. The id is read back from the intent
 * and handed to the view model as a Koin parameter when the view model is first created.
 * initListener attaches an observer to orderDetailM and then calls onRefresh, which asks the view
 * model to load the detail.
 */
package com.jaldabex.module.dealer.activity

import android.os.Bundle
import android.view.LayoutInflater
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.dealer.databinding.ActivityDealerDkOrderDetailBinding
import com.jaldabex.module.dealer.viewmodel.DealerDkOrderDetailViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.LoadingLayout

class DealerDkOrderDetailActivity : BaseMVVMActivity<DealerDkOrderDetailViewModel, ActivityDealerDkOrderDetailBinding>(), MultiplesStatusViewInterface {

    companion object {
        /**
         * The key "order_id" must match the one read when the view model is built; a null id is
         * stored and passed on unchanged.
         */
        fun goHere(order_id: String?) {
            val bundle = Bundle()
            bundle.putString("order_id", order_id)
            UIUtilsSl.startActivity(DealerDkOrderDetailActivity::class.java, bundle)
        }
    }

    override val isMainStatus: Boolean = true

    override fun getMultiplesStatusView(): LoadingLayout =
        binding.multipleStatusView


    /**
     * The generated static inflate(LayoutInflater) is called through reflection, on first access
     * only.
     */
    override val binding: ActivityDealerDkOrderDetailBinding by lazy {
        ActivityDealerDkOrderDetailBinding::class.java.getMethod(
            "inflate", LayoutInflater::class.java
        ).invoke(null, layoutInflater) as ActivityDealerDkOrderDetailBinding
    }

    /**
     * The intent extra is read lazily, when mViewModel is first used, so the intent must already
     * be set by then.
     */
    override val mViewModel: DealerDkOrderDetailViewModel by viewModel(parameters = { parametersOf(intent.getStringExtra("order_id")) })


    override fun initView() {
    }

    override fun initListener() {
        super.initListener()
        mViewModel.orderDetailM.observe(this) {
        }
        // The first load runs after the observer is attached.
        onRefresh()
    }


    override fun onRefresh() {
        mViewModel.getDetail()
    }
}
