/*
 * Screen for editing the points rules, backed by KhglHyqiSetViewModel. initListener observes jfszM
 * to fill the switch and three fields, then calls onRefresh, which asks the view model for the
 * current rules. The save button checks the input and sends it through setJfsz, and the view model
 * sets isCloseActivity once that returns. Of the shared view model, this screen uses only the
 * points methods.
 */
package com.jaldabex.module.khdp.activity

import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.khdp.databinding.KhglActivityJfszBinding
import com.jaldabex.module.khdp.viewmodel.KhglHyqiSetViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.LoadingLayout

/**
 * 积分设置：消费多少元得多少积分（可关闭），多少积分抵扣 1 元
 */
class KhglJfszActivity : BaseMVVMActivity<KhglHyqiSetViewModel, KhglActivityJfszBinding>(),
    MultiplesStatusViewInterface {
    override val binding by lazy { KhglActivityJfszBinding.inflate(layoutInflater) }
    override val mViewModel: KhglHyqiSetViewModel by viewModel()
    override val isMainStatus = true

    override fun getMultiplesStatusView(): LoadingLayout = binding.multipleStatusView

    override fun initView() {
        super.initView()
        binding.tvOk.setOnClickListenerOnce {
            val cost = binding.etCost.text.toString()
            val integral = binding.etIntegral.text.toString()
            val moneyIntegral = binding.etMoneyIntegral.text.toString()
            // Cost and points earned are required only while the switch is on; with it off,
            // whatever the fields hold is sent as is, blank included.
            if (binding.swCostIntegral.isChecked && (cost.isBlank() || integral.isBlank())) {
                showTsTc("请填写消费金额和获得的积分")
                return@setOnClickListenerOnce
            }
            // The points-per-yuan rate is required whether or not the switch is on.
            if (moneyIntegral.isBlank()) {
                showTsTc("请填写多少积分抵扣1元")
                return@setOnClickListenerOnce
            }
            // The switch becomes "1" or "0"; field text is sent untrimmed.
            mViewModel.setJfsz(if (binding.swCostIntegral.isChecked) "1" else "0", cost, integral, moneyIntegral)
        }
    }

    override fun initListener() {
        super.initListener()
        mViewModel.jfszM.observe(this) {
            // Any value other than "1", null included, leaves the switch off.
            binding.swCostIntegral.isChecked = it.cost_integral == "1"
            binding.etCost.setText(it.cost)
            binding.etIntegral.setText(it.integral)
            binding.etMoneyIntegral.setText(it.money_integral)
        }
        // Triggers the first load after the observer is attached.
        onRefresh()
    }

    override fun onRefresh() {
        mViewModel.getJfsz()
    }

    companion object {
        fun goHere() {
            UIUtilsSl.startActivity(KhglJfszActivity::class.java)
        }
    }
}
