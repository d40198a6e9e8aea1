/*
 * Shows the result of paying an order. goHere passes an optional order id as an extra, initView
 * calls onRefresh to ask OrderToPayViewModel for the pay result, and the payResultBeanM observer
 * set up in initListener fills in the status, number, method, amount and time. Two buttons leave
 * the screen.
 */
package com.valvoza.shuzhigyl.main.activity

import android.os.Bundle
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.valvoza.shuzhigyl.MyApplication
import com.valvoza.shuzhigyl.databinding.ActivityPayResultBinding
import com.valvoza.shuzhigyl.main.showShop
import com.valvoza.shuzhigyl.viewmodel.OrderToPayViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.getExtra
import tools.shenle.slbaseandroid.baseall.extensions.setTextWithVisible
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.LoadingLayout

class PayResultActivity :
    BaseMVVMActivity<OrderToPayViewModel, ActivityPayResultBinding>(),
    MultiplesStatusViewInterface {
    companion object {
        /**
         * A null order_id is still put into the bundle, so the key exists but holds null.
         */
        fun goHere(order_id: String? = null) {
            Bundle().let {
                it.putString("order_id", order_id)
                UIUtilsSl.startActivity(PayResultActivity::class.java, it)
            }
        }
    }

    val order_id by getExtra<String>("order_id")

    override val binding by viewBinding<ActivityPayResultBinding>()

    override val mViewModel: OrderToPayViewModel by viewModel()

    override fun initView() {
        onRefresh()
    }

    override fun initListener() {
        super.initListener()

        binding.tvCkdd.setOnClickListener {
            // Only open the order detail if it is not already the activity underneath
            if (MyApplication.mContext.currentUpActivity !is OrderDetailActivity) {
                OrderDetailActivity.goHere(order_id)
            }
            // Runs in both branches, so this screen closes whether a new detail screen opens or
            // the one underneath is shown again.
            finish()
        }

        binding.tvFhsy.setOnClickListener {
            showShop()
        }

        mViewModel.payResultBeanM.observe(this) {
            // Disabled only when pay_status equals 1; for example, null or 0 leaves it enabled.
            binding.ivState.isEnabled = it.pay_status == null || it.pay_status != 1
            binding.tvState.text = it.order_status_name
            binding.tvDdh.text = "订单号：${it.order_sn}"
            binding.tvZffs.setTextWithVisible(it.pay_name, "支付方式：${it.pay_name}")
            binding.tvDdje.text = UIUtilsSl.formatPrice(it.order_amount)
            binding.tvFksj.setTextWithVisible(it.pay_time, "付款时间：${it.pay_time}")
        }
    }

    /**
     * Gives MultiplesStatusViewInterface the layout it uses for its status views.
     */
    override fun getMultiplesStatusView(): LoadingLayout? {
        return binding.multipleStatusView
    }

    /**
     * Called from initView as well, so the first load and any later refresh use the same order_id.
     */
    override fun onRefresh() {
        mViewModel.getPayResult(order_id)
    }
}
