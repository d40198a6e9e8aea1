/*
 * Shows the purchase home screen. It displays the total purchase amount from its view model in a
 * bold numeric font, and sends each menu tile to supplier selection, order creation or the order
 * lists for purchase or refund. Loading starts in initData, and the amount arrives through an
 * observed LiveData. A message on the "cgkc_go_to_purchase_list" event bus opens the order list
 * for the order type the message carries.
 */
package com.jaldabex.module.cgkc.purchase

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.library.base.setShopFonntsNumBold
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.databinding.FragmentPurchaseRootBinding
import com.jaldabex.module.cgkc.util.PriceUtils
import com.jaldabex.module.cgkc.util.safeNavigate
import com.jaldabex.module.cgkc.util.safeNavigateBackStack

import org.koin.androidx.viewmodel.ext.android.viewModel

class PurchaseRootFragment : BaseMVVMFragment<PurchaseRootViewModel, FragmentPurchaseRootBinding>() {
    override val mViewModel: PurchaseRootViewModel by viewModel()

    override fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?) = FragmentPurchaseRootBinding.inflate(inflater, container, false)

    override fun initView() {
        super.initView()
        setShopFonntsNumBold(binding.tvPurchaseMoney)

        // Observing with the fragment as lifecycle owner rewrites the label each time the view
        // model publishes a new total. The value is formatted by PriceUtils.formatMoney.
        mViewModel.cgkcPurchaseTotalAmountBean.observe(this) {
            binding.tvPurchaseMoney.text = PriceUtils.formatMoney(it.order_amount)
        }
    }

    override fun onResume() {
        super.onResume()
        // On every resume, sets the title bar's top margin to the status bar height so the title
        // sits below the status bar. It then resets the immersion bar styling for this screen.
        val layoutParams = binding.cltTitle.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = ImmersionBar.getStatusBarHeight(this)
        binding.cltTitle?.layoutParams = layoutParams

        ImmersionBar.with(this).reset().init()
    }

    override fun initData() {
        super.initData()
        mViewModel.getGoodsTotalNumber()
    }

    override fun initListener() {
        super.initListener()
        // Each CreateOrderType posted on this event opens the order list for that type. It goes
        // through safeNavigateBackStack rather than the safeNavigate used by the tiles below.
        LiveEventBus.get("cgkc_go_to_purchase_list", CreateOrderType::class.java).observe(this) {
            safeNavigateBackStack(this, R.id.action_global_purchaseOrderRootFragment,
                PurchaseOrderRootFragmentArgs(it).toBundle())
        }

        binding.cltBack.setOnClickListener {
            requireActivity().onBackPressed()
        }

        binding.cmvPurchaseSupplier.setOnClickListener {
            safeNavigate(this, R.id.action_purchaseStockRootFragment_to_supplierFragment, SupplierFragmentArgs(false).toBundle())
        }

        binding.cmvPurchasePurchase.setOnClickListener {
            // The purchase and refund tiles open the same creation destination and differ only in
            // the CreateOrderType they pass. The second argument is null for both.
            safeNavigate(this, R.id.action_global_orderCreateFragment, CgkcOrderCreateFragmentArgs(CreateOrderType.Purchase, null).toBundle())
        }

        binding.cmvPurchaseRefund.setOnClickListener {
            safeNavigate(this, R.id.action_global_orderCreateFragment, CgkcOrderCreateFragmentArgs(CreateOrderType.Refund, null).toBundle())
        }

        binding.cmvPurchasePurchaseOrder.setOnClickListener {
            // Both order-list tiles likewise share one destination and pass only the order type to
            // list.
            safeNavigate(this, R.id.action_global_purchaseOrderRootFragment, PurchaseOrderRootFragmentArgs(CreateOrderType.Purchase).toBundle())
        }

        binding.cmvPurchaseRefundOrder.setOnClickListener {
            safeNavigate(this, R.id.action_global_purchaseOrderRootFragment, PurchaseOrderRootFragmentArgs(CreateOrderType.Refund).toBundle())
        }
    }

    fun aa() {
        safeNavigate(this, R.id.action_global_purchaseOrderRootFragment, PurchaseOrderRootFragmentArgs(CreateOrderType.Refund).toBundle())
    }

}
