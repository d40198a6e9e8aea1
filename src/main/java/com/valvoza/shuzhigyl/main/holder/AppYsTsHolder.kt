/*
 * Shows a policy dialog that holds a web view and two buttons, and records consent on a view
 * model. Either constructor, one for an activity and one for a fragment, does the same setup; once
 * data holds the page URL, refreshView loads it and calls show. Agreeing dismisses the dialog,
 * closes the hook installed in the constructor and, only for an InitViewModel, sets
 * isAgreeViewModel to true. Declining swaps to a message dialog whose confirm button reopens the
 * policy dialog and whose cancel button finishes the activity.
 */
package com.valvoza.shuzhigyl.main.holder

import android.view.LayoutInflater
import com.valvoza.shuzhigyl.databinding.HolderAppYstsBinding
import com.valvoza.shuzhigyl.viewmodel.InitViewModel
import tools.shenle.slbaseandroid.baseall.BaseActivitySl
import tools.shenle.slbaseandroid.baseall.BaseFragmentSl
import tools.shenle.slbaseandroid.baseall.BaseHolderSl
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.baseall.showViewTC
import tools.shenle.slbaseandroid.tool.HookMacAddressUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.WebViewSettingSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import tools.shenle.slbaseandroid.view.BaseViewDialog

/**
 * 隐私政策同意弹窗，不同意时提示并可退出应用
 */
class AppYsTsHolder : BaseHolderSl<HolderAppYstsBinding, String> {

    /**
     * Both dialogs are kept in fields so they can be shown again; each show helper receives the
     * current instance, and its result replaces it.
     */
    var ystsViewTC: BaseViewDialog? = null //App使用协议弹窗
    var ystsViewTC2: BaseMessageDialog? = null //App使用辅助对话框
    var webViewSettingSl: WebViewSettingSl? = null
    /**
     * Assigned at the end of each constructor; the click lambdas read this field when tapped
     * rather than when they are created, so they see the assigned value.
     */
    var mViewModel: BaseViewModelSl? = null

    constructor(activity: BaseActivitySl<*>, mViewModel: BaseViewModelSl) : super(
        activity
    ) {
        // The hook goes on the application context and, when one is available, on the current
        // activity, and it stays in place until agree is tapped.
        HookMacAddressUtils.hookMacAddress(UIUtilsSl.getContext().applicationContext)
        UIUtilsSl.getActivity()?.let { HookMacAddressUtils.hookMacAddress(it) }

        binding.tvAgree.setOnClickListener {
            //同意弹窗
            ystsViewTC?.dismiss()
            HookMacAddressUtils.closeHookMacAddress()

            // Consent is published only for InitViewModel; with any other view model the dialog
            // just closes and nothing is recorded.
            if (this.mViewModel is InitViewModel){
                (this.mViewModel as InitViewModel).isAgreeViewModel.value = true
            }

        }
        binding.tvNoAgree.setOnClickListener {
            //不同意按钮
            ystsViewTC?.dismiss()

            // The previous message dialog is passed in and the returned one is stored back, so
            // repeated declines keep reusing this single field.
            ystsViewTC2 =
                showMsgTC(
                    this.activity,
                    ystsViewTC2,
                    {
                        ystsViewTC2?.dismiss()
                        ystsViewTC?.show()
                        // The policy dialog was only dismissed, not cleared, so this reshows the
                        // same instance; the lambda itself returns null.
                        null
                    },
                    "您需要同意本隐私政策才能继续使用",
                    "查看协议"
                )
                    .setShowDsc("若您不同意本隐私政策，很遗憾我们将无法为您提供服务。")
                    .setCancelText("退出应用").setOnNOCDialogSubmit { this.activity.finish() }

        }

        binding.webTs.setScrollbarFadingEnabled(false)
        initWebView()

        this.mViewModel = mViewModel
    }

    /**
     * Mirrors the activity constructor step for step, so any change to one must also be made to
     * the other.
     */
    constructor(fragmentSl: BaseFragmentSl<*, *>, mViewModel: BaseViewModelSl) : super(
        fragmentSl
    ) {
        HookMacAddressUtils.hookMacAddress(UIUtilsSl.getContext().applicationContext)
        UIUtilsSl.getActivity()?.let { HookMacAddressUtils.hookMacAddress(it) }

        binding.tvAgree.setOnClickListener {
            //同意弹窗
            ystsViewTC?.dismiss()
            HookMacAddressUtils.closeHookMacAddress()

            if (this.mViewModel is InitViewModel){
                (this.mViewModel as InitViewModel).isAgreeViewModel.value = true
            }

        }
        binding.tvNoAgree.setOnClickListener {
            //不同意按钮
            ystsViewTC?.dismiss()

            ystsViewTC2 =
                showMsgTC(
                    activity,
                    ystsViewTC2,
                    {
                        ystsViewTC2?.dismiss()
                        ystsViewTC?.show()
                        null
                    },
                    "您需要同意本隐私政策才能继续使用",
                    "查看协议"
                )
                    .setShowDsc("若您不同意本隐私政策，很遗憾我们将无法为您提供服务。")
                    .setCancelText("退出应用").setOnNOCDialogSubmit { activity.finish() }

        }

        // Stops the scrollbar from fading, so it stays visible while the policy text is read.
        binding.webTs.setScrollbarFadingEnabled(false)
        initWebView()

        this.mViewModel = mViewModel
    }

    private fun initWebView() {
        // Wraps the same web view that refreshView later loads, once per holder.
        webViewSettingSl =        WebViewSettingSl(
            activity,
            binding.webTs,
            false
        )
    }

    /**
     * Tapping outside does not close the dialog, so it closes only through the dismiss calls in
     * the two buttons.
     */
    fun show() {
        ystsViewTC =
            showViewTC(
                activity,
                this, ystsViewTC, false
            )
        ystsViewTC?.setCanceledOnTouchOutside(false)
    }

    /**
     * Inflates through the reflected static inflate(LayoutInflater) method, using the activity's
     * layout inflater.
     */
    override fun getViewBinding(): HolderAppYstsBinding = HolderAppYstsBinding::class.java.getMethod(
        "inflate",
        LayoutInflater::class.java
    )
        .invoke(null, activity.layoutInflater) as HolderAppYstsBinding

    override fun refreshView() {
        // data is the URL to load; when data is null the page is not loaded, but the dialog is
        // still shown.
        data?.let {//加载协议信息
            binding.webTs.loadUrl(it)
        }
        show()
    }
}
