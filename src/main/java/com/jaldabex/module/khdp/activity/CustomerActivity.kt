/*
 * Shows a customer summary screen in which a date-range filter drives a view-model fetch, and an
 * observer copies the returned figures into text views. initListener sets the range to today's
 * bounds and calls onRefresh, which calls getKuglCustomerDetail. Later filter picks write
 * start_time and end_time on the view model and call changeKuglCustomerDetail instead. The three
 * row click listeners each open another screen through its goHere, and the refresh and loading
 * layouts are handed to the base class through refreshView and getMultiplesStatusView.
 */
package com.jaldabex.module.khdp.activity

import android.view.View
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.view.DealerTimeSxView
import com.jaldabex.module.khdp.databinding.KhdpActivityCoustomerBinding
import com.jaldabex.module.khdp.viewmodel.CustomerActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.LoadingLayout

class CustomerActivity : BaseMVVMActivity<CustomerActivityViewModel, KhdpActivityCoustomerBinding>(),
    MultiplesStatusViewInterface {

    override val isMainStatus = true
    override val binding: KhdpActivityCoustomerBinding by lazy { KhdpActivityCoustomerBinding.inflate(layoutInflater) }
    override val mViewModel: CustomerActivityViewModel by viewModel()

    override val refreshView: SmartRefreshLayout
        get() = binding.srlBaseRecycleview

    override fun initView() {
        super.initView()

        setSxInfo()

        binding.rlDpkh.setOnClickListener {
            KhdpUserListActivity.goHere()
        }

        binding.rlHyqysz.setOnClickListener {
            KhglHyqiSetActivity.goHere()
        }

        binding.rlJfsz.setOnClickListener {
            KhglJfszActivity.goHere()
        }

    }

    private fun setSxInfo() {
        // The filter offers these six named ranges, and the same name "今日" is used below to look
        // up today's bounds.
        binding.dstSx.setDayList(
            mutableListOf(
                "今日",
                "昨日",
                "本周",
                "上周",
                "本月",
                "上月"
            )
        )
        binding.dstSx.setBackSx { str, start_time, end_time ->
            // Nothing selected: fall back to today's range
            if (start_time.isNullOrEmpty() && end_time.isNullOrEmpty() && str == null) {
                mViewModel.start_time = DealerTimeSxView.getStartTimeByName("今日")
                mViewModel.end_time = DealerTimeSxView.getEndTimeByName("今日")
                mViewModel.changeKuglCustomerDetail()
            } else {
                mViewModel.start_time = start_time
                mViewModel.end_time = end_time
                mViewModel.changeKuglCustomerDetail()
            }
        }
    }

    override fun initListener() {
        super.initListener()
        // The observer is registered before the first fetch at the end of this method, and each
        // field is copied as the string it arrives as.
        mViewModel.customerM.observe(this) {
            binding.tvFks.text = it.visit
            binding.tvCjrs.text = it.cost_user_num
            binding.tvCjfkb.text = it.costman_visit
            binding.tvZcjdds.text = it.cost_order_num
            binding.tvZcjje.text = it.cost_count
            binding.tvPjkdj.text = it.cost_order
            binding.tvVipcjrs.text = it.membership_cost_user_num
            binding.tvVipcjds.text = it.membership_cost_order_num
            binding.tvVipcjje.text = it.membership_cost_count
            // The VIP block is hidden only when membership_enable equals "0"; any other value
            // shows it.
            binding.llVip.visibility = if (it.membership_enable != "0") View.VISIBLE else View.GONE
        }
        // The first load uses the same today range as the filter's fallback, so opening the screen
        // and clearing the filter request the same data.
        mViewModel.start_time = DealerTimeSxView.getStartTimeByName("今日")
        mViewModel.end_time = DealerTimeSxView.getEndTimeByName("今日")
        onRefresh()
    }

    override fun getMultiplesStatusView(): LoadingLayout = binding.multipleStatusView

    /**
     * Both this fetch and changeKuglCustomerDetail are called after start_time and end_time have
     * been set on the view model.
     */
    override fun onRefresh() {
        mViewModel.getKuglCustomerDetail()
    }

    companion object {

        fun goHere() {
            UIUtilsSl.startActivity(CustomerActivity::class.java)
        }

    }
}
