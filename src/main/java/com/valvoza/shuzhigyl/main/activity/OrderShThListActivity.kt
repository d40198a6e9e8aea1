/*
 * Hosts a single OrderShThListFragment under the title 退货记录, passing it the order_sn that goHere
 * put into the extras.
 */
package com.valvoza.shuzhigyl.main.activity

import android.os.Bundle
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.databinding.ActivityBaseFragmentBinding
import com.jaldabex.library.base.viewmodel.NomorlViewModel
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.main.fragment.OrderShThListFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.getExtra
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class OrderShThListActivity : BaseMVVMActivity<NomorlViewModel, ActivityBaseFragmentBinding>() {

    companion object {
        /**
         * order_sn may be null. It is stored as-is, and getStringExtra in initView then yields
         * null too.
         */
        fun goHere(order_sn:String?=null) {
            val bundle = Bundle()
            bundle.putString("order_sn", order_sn)
            UIUtilsSl.startActivity(OrderShThListActivity::class.java, bundle)
        }
    }

    override val binding by lazy { ActivityBaseFragmentBinding.inflate(layoutInflater) }

    override val mViewModel by viewModel<NomorlViewModel>()

    /**
     * Because this is lazy, the "order_id" extra is read only on first access, with "" as the
     * fallback.
     */
    val order_id by lazy { getExtra("order_id","")!! }

    override fun initView() {
        binding.rlTop.dealerName = "退货记录"

        val orderThListFragment = OrderShThListFragment.getInstance(intent.getStringExtra("order_sn"))

        // commitAllowingStateLoss commits even after state has been saved, at the cost of losing
        // this change if the activity is restored.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_main, orderThListFragment).commitAllowingStateLoss()
    }
}
