/*
 * Shows the fund account list fragment under a titled top bar and can run in selection mode when
 * opened for a result. The isSelect extra is copied onto the list view model's select flag. Posts
 * on the notify_cwtj_myzh_list channel, observed with this activity as lifecycle owner, make the
 * view model refresh.
 */
package com.jaldabex.module.cwtj.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.databinding.ActivityBaseFragmentBinding
import com.jaldabex.module.cwtj.R
import com.jaldabex.module.cwtj.fragment.CwtjMyZhListFragment
import com.jaldabex.module.cwtj.viewmodel.CwtjMyzhListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class CwtjMyzhActivity : BaseMVVMActivity<CwtjMyzhListViewModel, ActivityBaseFragmentBinding>() {

    override val binding: ActivityBaseFragmentBinding by lazy {
        ActivityBaseFragmentBinding.inflate(layoutInflater)
    }

    override val mViewModel: CwtjMyzhListViewModel by viewModel()

    override val isMainStatus: Boolean = true

    override fun initView() {
        binding.rlTop.dealerName = "资金账户"
        binding.rlTop.setBackgroundColor(
            UIUtilsSl.getColor(R.color.main)
        )
        // commitAllowingStateLoss lets the replace go through even after state has been saved,
        // accepting that it may not survive a restore.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_main, CwtjMyZhListFragment.getInstance())
            .commitAllowingStateLoss()
    }

    override fun initListener() {
        super.initListener()
        LiveEventBus.get("notify_cwtj_myzh_list", String::class.java).observe(this) {
            mViewModel.onRefresh()
        }
    }

    override fun initData() {
        super.initData()
        // Defaults to false, so a plain start opens the list without selection mode.
        mViewModel.select = intent.getBooleanExtra("isSelect", false)
    }

    companion object {

        const val RESULT_DATA_NAME = "select_bean"

        /**
         * With a launcher, the list opens for a result with isSelect true. With null, the default,
         * it starts normally without the extra, so initData reads false.
         */
        fun goHere(laucher: ActivityResultLauncher<Intent>? = null) {
            laucher?.let {
                val bundle = Bundle()
                bundle.putBoolean("isSelect", true)
                UIUtilsSl.startActivityForResult(
                    laucher,
                    CwtjMyzhActivity::class.java,
                    bundle
                )
            }?:run {
                UIUtilsSl.startActivity(CwtjMyzhActivity::class.java)
            }
        }
    }
}
