/*
 * Shows a title and an HTML body fetched by id. goHere passes the id and title as extras. initView
 * puts the title in the top bar and sets up the web view helper. initListener attaches an observer
 * and then calls onRefresh, which asks the view model for the detail; when the detail arrives, its
 * body is loaded into the web view.
 */
package com.valvoza.shuzhigyl.main.activity

import android.os.Bundle
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.valvoza.shuzhigyl.databinding.ActivityAppShowWebBinding
import com.valvoza.shuzhigyl.viewmodel.AppSettingViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.getExtra
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.WebViewSettingSl
import tools.shenle.slbaseandroid.view.LoadingLayout

/**
 * 功能描述:App 展示 web  界面
 * id 获取h5 地址
 */
class AppShowWebActivity : BaseMVVMActivity<AppSettingViewModel, ActivityAppShowWebBinding>(),
    MultiplesStatusViewInterface {
    companion object {
        fun goHere(id: String?, title: String?) {
            val bundle = Bundle()
            bundle.putString("id", id)
            bundle.putString("title", title)
            UIUtilsSl.startActivity(AppShowWebActivity::class.java, bundle)
        }
    }

    override val binding: ActivityAppShowWebBinding by viewBinding()
    override val mViewModel: AppSettingViewModel by viewModel()

    /**
     * Both extras are read from the keys written by goHere, and either may be null; a null id is
     * passed to getPersonSettingdDetail as it is.
     */
    private val id by getExtra<String?>("id")
    private val pageTitle by getExtra<String?>("title")

    private var webViewSetting: WebViewSettingSl? = null

    override fun initView() {
        super.initView()
        binding.tvTitleTop.text = pageTitle
        webViewSetting = WebViewSettingSl(this, binding.webview, false)
    }

    override fun initListener() {
        super.initListener()
        // A null body is skipped, so the page keeps what it showed. webViewSetting is null only
        // until initView has run, and the safe call then loads nothing.
        mViewModel.personSettingDetailM.observe(this) {
            it.body?.let { body ->
                webViewSetting?.loadNomorlData("https://portal.example", body, false)
            }
        }
        // The observer is attached first, so it is in place when the response to this request
        // arrives.
        onRefresh()
    }

    override fun getMultiplesStatusView(): LoadingLayout {
        return binding.multipleStatusView
    }

    override fun onRefresh() {
        mViewModel.getPersonSettingdDetail(id)
    }
}
