/*
 * Shows a date-range summary screen that loads its data through getZjInfo when it starts and
 * reloads whenever the search view reports a new range. The chosen dates arrive as "yyyy-MM-dd"
 * strings and are parsed into start_time and end_time before the view model refreshes. The
 * loading/status layout comes from the binding's multipleStatusView.
 */
package com.jaldabex.module.cwtj.activity

import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.cwtj.databinding.SjtjActivityMainBinding
import com.jaldabex.module.cwtj.viewmodel.CwtjFkjlListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.BasePopSl
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.skin.annotation.Skinable
import tools.shenle.slbaseandroid.databinding.PopJsBinding
import tools.shenle.slbaseandroid.tool.LogUtils
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.LoadingLayout

@Skinable
class SjtjMainActivity : BaseMVVMActivity<CwtjFkjlListViewModel, SjtjActivityMainBinding>(),
    MultiplesStatusViewInterface {
    override val binding: SjtjActivityMainBinding by lazy { SjtjActivityMainBinding.inflate(layoutInflater) }
    override val mViewModel: CwtjFkjlListViewModel by viewModel()
    override val isMainStatus = true


    private var ygJsPop: BasePopSl<PopJsBinding>? = null
    private var ktxJsPop: BasePopSl<PopJsBinding>? = null
    private var zcjJsPop: BasePopSl<PopJsBinding>? = null

    companion object {
        fun goHere() {
            UIUtilsSl.startActivity(SjtjMainActivity::class.java)
        }
    }

    override fun initView() {
        binding.dstSearch.setBackSx { type, startTime, endTime ->
            LogUtils.d("dstSearch.backSx;$startTime-$endTime")
            // A null start date ignores the callback entirely, so the previous range and data stay
            // in place.
            if (startTime == null) return@setBackSx
            mViewModel.start_time = TimeUtil.getStringToDateWithJava(startTime, "yyyy-MM-dd")
            // The end date D is parsed as "D 23:59:59" so the whole last day falls inside the
            // range. A null end leaves end_time null.
            mViewModel.end_time = endTime?.let {
                TimeUtil.getStringToDateWithJava("$it 23:59:59", "yyyy-MM-dd HH:mm:ss")
            }
            mViewModel.onRefresh()
        }
    }

    override fun initListener() {
        super.initListener()
        mViewModel.zjInfoM.observe(this){

        }
        // Triggers the first load with whatever range the view model already holds.
        onRefresh()
    }

    override fun getMultiplesStatusView(): LoadingLayout {
        return binding.multipleStatusView
    }

    /**
     * Uses the activity's own refresh for the first load; the search callback calls the view
     * model's onRefresh directly instead.
     */
    override fun onRefresh() {
        mViewModel.getZjInfo()
    }
}
