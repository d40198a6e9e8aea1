/*
 * Builds the stock home screen, which shows the overall goods count and links to the warehouse,
 * goods, stock check, outbound, inbound and in-order screens. initData asks the view model for the
 * total. The result comes back through the cgkcTotalNumberBean LiveData, and the observer set up
 * in initView writes it into tvGoodsNum. Every entry tap goes through safeNavigate with this
 * fragment as the source. onResume sizes the title bar to the status bar each time the screen
 * comes back.
 */
package com.jaldabex.module.cgkc.stock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.gyf.immersionbar.ImmersionBar
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.library.base.setShopFonntsNumBold
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.databinding.FragmentStockRootBinding
import com.jaldabex.module.cgkc.util.safeNavigate
import org.koin.androidx.viewmodel.ext.android.viewModel

class StockRootFragment :
    BaseMVVMFragment<StockRootViewModel, FragmentStockRootBinding>() {

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentStockRootBinding {
        return FragmentStockRootBinding.inflate(inflater, container, false)
    }

    override val mViewModel: StockRootViewModel by viewModel()
    override fun initView() {
        super.initView()
        // Sets the bold numeric font once, so every count written later by the observer uses it.
        binding.tvGoodsNum.setShopFonntsNumBold()
        mViewModel.cgkcTotalNumberBean.observe(this) {
            // total_number is shown exactly as received, with no formatting here, and each new
            // emission replaces the text.
            binding.tvGoodsNum.text = it.total_number
        }

    }

    override fun onResume() {
        super.onResume()
        val params = binding.cltTitle.layoutParams as ConstraintLayout.LayoutParams
        // The title row's top margin equals the status bar height, so the title sits below the
        // status bar and not under it.
        params.topMargin = ImmersionBar.getStatusBarHeight(this)
        binding.cltTitle?.layoutParams = params
        // reset clears earlier ImmersionBar settings before init applies them again on each
        // resume.
        ImmersionBar.with(this).reset().init()
    }


    override fun initData() {
        super.initData()
        // Sends the request; the result reaches the screen only through the cgkcTotalNumberBean
        // observer.
        mViewModel.getGoodsTotalNumber(
        )
    }

    override fun initListener() {
        super.initListener()
        binding.cltBack.setOnClickListener {
            requireActivity().onBackPressed()
        }
        binding.tvStockWarehouse.setOnClickListener {
            safeNavigate(
                this,
                R.id.action_purchaseStockRootFragment_to_warehouseDetailFragment,
                Bundle()
            )

        }
        binding.tvStockGoods.setOnClickListener {
            safeNavigate(
                this,
                R.id.action_purchaseStockRootFragment_to_stockGoodsRootFragment,
                StockGoodsRootFragmentArgs(CgkcGoodsOperationType.Show, null).toBundle()
            )

        }
        binding.tvStockCheck.setOnClickListener {
            safeNavigate(
                this,
                R.id.action_purchaseStockRootFragment_to_cgkcCheckListFragment,
                Bundle()
            )


        }
        binding.tvStockOdo.setOnClickListener {
            // Uses a global action, while the other entries use actions that start from this
            // fragment.
            safeNavigate(this, R.id.action_global_cgkcOutWarehouseListFragment, Bundle())
        }
        binding.tvStockWe.setOnClickListener {
            safeNavigate(
                this,
                R.id.action_purchaseStockRootFragment_to_cgkcInWarehouseListFragment,
                Bundle()
            )
        }
        binding.tvStockInOrder.setOnClickListener {
            safeNavigate(
                this,
                R.id.action_purchaseStockRootFragment_to_cgkcInOrderRootFragment,
                Bundle()
            )
        }
    }



}
