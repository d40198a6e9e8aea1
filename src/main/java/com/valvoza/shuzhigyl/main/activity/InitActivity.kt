/*
 * Launch screen that waits for InitViewModel's privacy-agreement decision before doing anything
 * else. When isAgreeViewModel emits true, it marks privacy as agreed for the Tencent map and
 * location SDKs, runs the application-level setup, then routes to login or main and finishes. When
 * it emits false, it shows the agreement page through AppYsTsHolder instead.
 */
package com.valvoza.shuzhigyl.main.activity

import com.jaldabex.library.base.AppUtils
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.isLogin
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer
import com.valvoza.shuzhigyl.MyApplication
import com.valvoza.shuzhigyl.databinding.ActivityInitBinding
import com.valvoza.shuzhigyl.main.holder.AppYsTsHolder
import com.valvoza.shuzhigyl.viewmodel.InitViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 启动类
 */
class InitActivity :
    BaseMVVMActivity<InitViewModel, ActivityInitBinding>() {

    override val binding by lazy { ActivityInitBinding.inflate(layoutInflater) }
    override val mViewModel by viewModel<InitViewModel>()

    override fun initListener() {
        super.initListener()
        initAgreeOpen()
    }

    /**
     * 处理同意隐私协议
     */
    private fun initAgreeOpen() {
        mViewModel.isAgreeViewModel.observe(this) {
            UIUtilsSl.post {
                if (it) {
                    // Consent is set on both SDKs before the application-level initialisation and
                    // the routing that follow.
                    TencentMapInitializer.setAgreePrivacy(true)
                    TencentLocationManager.setUserAgreePrivacy(true)
                    MyApplication.mContext.doInitAgree()
                    AppUtils.agreeOpen()
                    initPermission()
                } else {
                    AppYsTsHolder(mContext, mViewModel).setData("https://shop-portal.example/static/tips.html")
                }
            }
        }
    }

    private fun initPermission() {
        jump()
    }

    /**
     * 跳转登录页或首页
     */
    fun jump() {
        if (!isLogin()) {
            LoginActivity.goHere()
        } else {
            MainActivity.goHere()
        }
        // Finishing removes the launch screen, so pressing back from login or main does not return
        // here.
        finish()
    }
}
