/*
 * Shows a user's integral figures, passed in through the launch Bundle, and lets the operator
 * submit an amount and a note through the view model. goHere packs five string extras and starts
 * the activity. initData copies four of them into the view model, and initView reads those fields
 * back into the three text views, so initView relies on initData having run first. Clicking any of
 * the three rows opens an explanation popup whose instance is kept in a field for reuse.
 */
package com.jaldabex.module.khdp.activity

import android.os.Bundle
import android.view.Gravity
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.showJsTc
import com.jaldabex.module.khdp.databinding.KhglActivityGiveJfBinding
import com.jaldabex.module.khdp.viewmodel.KhglGiveJfActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.BasePopSl
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.extensions.is0Start
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.databinding.PopJsBinding
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.LoadingLayout

class KhglGiveJfActivity : BaseMVVMActivity<KhglGiveJfActivityViewModel, KhglActivityGiveJfBinding>(), MultiplesStatusViewInterface {
    companion object {
        /**
         * Every argument may be null; Bundle stores a null string and getStringExtra then returns
         * null.
         */
        fun goHere(
            user_id: String? = null,
            integral_able: String? = null,
            integral_disable: String? = null,
            integral_count: String? = null,
            user_name: String? = null,
        ) {
            val bundle1 = Bundle()
            bundle1.putString("user_id", user_id)
            bundle1.putString("integral_able", integral_able)
            bundle1.putString("integral_disable", integral_disable)
            bundle1.putString("integral_count", integral_count)
            bundle1.putString("user_name", user_name)
            UIUtilsSl.startActivity(KhglGiveJfActivity::class.java, bundle1)
        }
    }

    override val binding: KhglActivityGiveJfBinding by lazy {
        KhglActivityGiveJfBinding.inflate(layoutInflater)
    }

    override val mViewModel: KhglGiveJfActivityViewModel by viewModel()

    override val isMainStatus: Boolean = true

    override fun initData() {
        super.initData()
        // user_name is not copied here; it is read from the intent wherever it is needed.
        mViewModel.user_id = intent.getStringExtra("user_id")
        mViewModel.integral_able = intent.getStringExtra("integral_able")
        mViewModel.integral_disable = intent.getStringExtra("integral_disable")
        mViewModel.integral_count = intent.getStringExtra("integral_count")
    }

    override fun initView() {
        super.initView()
        //初始化顶部导航
        binding.rlTop.dealerName = "${intent.getStringExtra("user_name")}的积分"

        // Nothing on this screen is fetched before display, so the load state is marked as success
        // straight away.
        mViewModel.loadState.value = LoadState.Success()

        binding.tvZjf.text = mViewModel.integral_count
        binding.tvDjjf.text = mViewModel.integral_disable
        binding.tvKyjf.text = mViewModel.integral_able

    }

    /**
     * Each popup field starts null. Each click stores whatever showJsTc returns, and the next
     * click passes that instance back in.
     */
    var zjfJsPop: BasePopSl<PopJsBinding>? = null
    var djjfJsPop: BasePopSl<PopJsBinding>? = null
    var kyjfJsPop: BasePopSl<PopJsBinding>? = null

    override fun initListener() {
        super.initListener()

        // The top bar's extra button opens the detail screen with the user id, the total count and
        // the name.
        binding.rlTop.setOtherOnClickListener {
            KhdpJfmxActivity.goHere(
                intent.getStringExtra("user_id"),
                mViewModel.integral_count,
                intent.getStringExtra("user_name")
            )
        }

        binding.tvOk.setOnClickListenerOnce {
            // Checks run in this order: empty input is rejected first, then input that is exactly
            // "0". Anything else, together with the note, is passed to giveJf.
            if (binding.dvCount.dealerText.isNullOrEmpty()) {
                showToast("请先填写积分")
            } else if (binding.dvCount.dealerText == "0") {
                showToast("积分不能为0")
            } else {
                mViewModel.giveJf(binding.dvCount.dealerText, binding.dvBz.dealerText)
            }
        }

        // When is0Start holds, one leading character is dropped on each change, so "05" becomes
        // "5".
        binding.dvCount.setChangeListener {
            val dz = binding.dvCount.dealerText
            if (dz.is0Start()) {
                binding.dvCount.setText(dz.toString().substring(1))
            }
        }

        binding.llZjf.setOnClickListenerOnce {
            zjfJsPop = showJsTc(mContext, zjfJsPop, binding.tvZjfJs, "总积分=冻结积分+可用积分", Gravity.START)
        }

        binding.llDjjf.setOnClickListenerOnce {
            djjfJsPop = showJsTc(
                mContext,
                djjfJsPop,
                binding.tvDjjfJs,
                "冻结积分：已付款的消费订单\n产生的积分",
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            )
        }
        binding.llKyjf.setOnClickListenerOnce {
            kyjfJsPop = showJsTc(
                mContext,
                kyjfJsPop,
                binding.tvKyjfJs,
                "可用积分：已确认收货且无售\n后（或售后已结束）的消费订\n单产生的积分",
                Gravity.END
            )
        }

    }

    //主状态控件
    override fun getMultiplesStatusView(): LoadingLayout = binding.multipleStatusView

    /**
     * Left empty, since this screen's data comes only from the intent and there is nothing to
     * reload.
     */
    override fun onRefresh() {
    }

}
