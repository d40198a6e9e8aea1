/*
 * Shows an earnings summary with three amounts, a help popup for each amount, and a date-range
 * filter. Picking dates writes start_time and end_time on the view model, then onRefresh calls
 * getZjInfo. The zjInfoM observer writes the formatted amounts into the views. A refresh also runs
 * once when listeners are set up, and again whenever a "tx_success" event arrives.
 */
package com.jaldabex.module.cwtj.activity

import android.view.Gravity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.showJsTc
import com.jaldabex.module.cwtj.databinding.CwtjActivityMainBinding
import com.jaldabex.module.cwtj.viewmodel.CwtjFkjlListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.BasePopSl
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.baseall.skin.annotation.Skinable
import tools.shenle.slbaseandroid.databinding.PopJsBinding
import tools.shenle.slbaseandroid.tool.LogUtils
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.LoadingLayout

@Skinable
class CwtjMainActivity : BaseMVVMActivity<CwtjFkjlListViewModel, CwtjActivityMainBinding>(), MultiplesStatusViewInterface {
    /**
     * Each popup field holds what showJsTc returned, and that value is passed back to showJsTc on
     * the next tap of the same icon.
     */
    private var ktxJsPop: BasePopSl<PopJsBinding>? = null
    private var ygJsPop: BasePopSl<PopJsBinding>? = null
    private var zcjJsPop: BasePopSl<PopJsBinding>? = null

    override fun initView() {
        binding.tvQtx.setOnClickListenerOnce {
            CwtjTxActivity.goHere()
        }

        //可提现、预估、总收益说明
        binding.ivTsKtx.setOnClickListener {
            ktxJsPop = mContext.showJsTc(ktxJsPop, binding.ivTsKtx, "可提现金额：已结算完的订单金额", Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        }
        binding.ivTsZcj.setOnClickListener {
            zcjJsPop = mContext.showJsTc(zcjJsPop, binding.ivTsZcj, "总收益=预估收益+可提现金额+提现金额", Gravity.START)
        }
        binding.ivTsYg.setOnClickListener {
            ygJsPop = mContext.showJsTc(ygJsPop, binding.ivTsYg, "预估收益：未结算完的订单金额", Gravity.END)
        }

        //时间选择
        binding.dstSearch.setBackSx { time1, s, s1 ->
            LogUtils.d("dstSearch.backSx;$s-$s1")
            if (s != null) {
                // The start bound is parsed as a plain day, with no time of day.
                mViewModel.start_time = TimeUtil.getStringToDateWithJava(s, "yyyy-MM-dd")
                // Adding " 23:59:59" makes the end bound cover the whole chosen last day, parsed
                // with the matching pattern. A missing end day leaves end_time null.
                mViewModel.end_time = if (s1 != null) TimeUtil.getStringToDateWithJava("$s1 23:59:59", "yyyy-MM-dd HH:mm:ss") else null

                onRefresh()
            } else {
                // A null start clears both bounds before refetching.
                mViewModel.start_time = null
                mViewModel.end_time = null

                onRefresh()
            }
        }
        binding.dstSearch.setDayList(mutableListOf("全部", "昨日", "本月", "上月", "本年"))
    }

    override fun initListener() {
        super.initListener()

        mViewModel.zjInfoM.observe(this) {
            // Each `!!` throws if that field is null. Only the withdrawable amount goes through
            // formatPriceMoney, with 14 and true.
            binding.tvKtx.text = UIUtilsSl.formatPriceMoney(it.withdraw_money!!, 14, true)
            binding.tvYg.text = UIUtilsSl.formatPrice(it.pre_money!!)
            binding.tvZcj.text = UIUtilsSl.formatPrice(it.total_money!!)
        }

        //提现成功回来刷新数据
        LiveEventBus.get("tx_success", String::class.java).observe(this) {
            onRefresh()
        }

        // 首次加载数据
        onRefresh()
    }

    companion object {
        fun goHere() {
            UIUtilsSl.startActivity(CwtjMainActivity::class.java)
        }
    }

    //region 底层方法与数据
    override val binding: CwtjActivityMainBinding by lazy {
        CwtjActivityMainBinding.inflate(
            layoutInflater
        )
    }

    override val mViewModel: CwtjFkjlListViewModel by viewModel()

    override val isMainStatus: Boolean = true//是否是主页面

    override fun getMultiplesStatusView(): LoadingLayout {
        return binding.multipleStatusView
    }

    /**
     * onRefresh only issues the request. The results are shown by the zjInfoM observer.
     */
    override fun onRefresh() {
        mViewModel.getZjInfo()
    }
    //endregion
}
