/*
 * Shows the current version name in the top bar and places the root view of an AppTestHolder into
 * flMain. Nothing is fetched here, so the load state is set to success at once and onRefresh does
 * nothing.
 */
package com.valvoza.shuzhigyl.main.activity

import android.os.Bundle
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.valvoza.shuzhigyl.databinding.ActivityAppTestBinding
import com.valvoza.shuzhigyl.main.holder.AppTestHolder
import com.valvoza.shuzhigyl.viewmodel.AppTestViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.baseall.skin.annotation.Skinable
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.PackageUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.LoadingLayout

/**
 * 功能描述: 测试
 */
@Skinable
class AppTestActivity : BaseMVVMActivity<AppTestViewModel, ActivityAppTestBinding>(),
    MultiplesStatusViewInterface {
    companion object {
        /**
         * @param someId 可选的 id
         */
        fun goHere(someId: String? = null) {
            // A null someId is still written, so the key is present in the bundle with a null
            // value.
            val bundle = Bundle()
            bundle.putString("some_id", someId)
            UIUtilsSl.startActivity(AppTestActivity::class.java, bundle)
        }
    }

    override val binding: ActivityAppTestBinding by viewBinding()
    override val mViewModel: AppTestViewModel by viewModel()

    override val isMainStatus: Boolean
        get() = true

    override fun initView() {
        // The state is set to success directly because this screen has no request whose result
        // would set it.
        mViewModel.loadState.value = LoadState.Success()
        // The label is the fixed prefix followed by the version name, so a version of 1.2.0 gives
        // the prefix plus "1.2.0".
        binding.dstTop.dealerName = "当前版本" + PackageUtils.getVersionName()

        // The holder is built with this activity, and its rootView is added to flMain each time
        // initView runs.
        val appTestHolder = AppTestHolder(this)
        binding.flMain.addView(appTestHolder.rootView)
    }

    override fun getMultiplesStatusView(): LoadingLayout {
        return binding.multipleStatusView
    }

    override fun onRefresh() {
//        不做任何处理
    }
}
