/*
 * Fills its flt_root container with either the purchase or the stock child screen, chosen by the
 * type held by the host activity. It logs when its view is created and destroyed.
 */
package com.jaldabex.module.cgkc.purchase

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.databinding.FragmentPurchaseStockRootBinding
import com.jaldabex.module.cgkc.stock.StockRootFragment
import com.jaldabex.module.cgkc.util.replaceChild

import org.koin.androidx.viewmodel.ext.android.viewModel

class PurchaseStockRootFragment : BaseMVVMFragment<PurchaseStockRootViewModel, FragmentPurchaseStockRootBinding>() {
    override val mViewModel: PurchaseStockRootViewModel by viewModel()

    override fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?) = FragmentPurchaseStockRootBinding.inflate(inflater, container, false)

    override fun initView() {
        super.initView()
        Log.d("gxh", "PurchaseStockRootFragment initView")
        // Requires the host to be PurchaseStockRootActivity, because the cast reads its type. A
        // type of 0 loads PurchaseRootFragment, and any other value, such as 1, loads
        // StockRootFragment.
        when ((activity as PurchaseStockRootActivity).type) {
            0-> replaceChild(this, R.id.flt_root, PurchaseRootFragment::class.java)
            else -> replaceChild(this, R.id.flt_root, StockRootFragment::class.java)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d("gxh", "PurchaseStockRootFragment onDestroyView")
    }
}
