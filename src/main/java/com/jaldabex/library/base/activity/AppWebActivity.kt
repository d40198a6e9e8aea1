/*
 * Hosts a web page inside a full-screen activity, with its own title bar, back and close buttons,
 * and a JavaScript bridge. The url and title arrive as extras. initView configures the WebView,
 * then writes the url into the view model's currentUrlM. The observer registered in initListener
 * loads each url written there. A WebViewClient and a WebChromeClient handle navigation, errors,
 * asset injection, JS dialogs, geolocation prompts, popup windows and fullscreen video. Back
 * handling walks the WebView history before closing the screen.
 */
package com.jaldabex.library.base.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.annotation.RequiresApi
import androidx.lifecycle.LifecycleOwner

import com.jaldabex.library.base.R
import com.jaldabex.library.base.databinding.ActivityAppWebBinding
import com.jaldabex.library.base.viewmodel.AppWebViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

import tools.shenle.slbaseandroid.BaseApplicationSl
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launch
import tools.shenle.slbaseandroid.baseall.getExtra
import tools.shenle.slbaseandroid.tool.LogUtils
import tools.shenle.slbaseandroid.tool.PackageUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.WebViewSettingSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import tools.shenle.slbaseandroid.view.FixLollipopWebView
import tools.shenle.slbaseandroid.view.LinearLayoutView

class AppWebActivity : BaseMVVMActivity<AppWebViewModel, ActivityAppWebBinding>(), LinearLayoutView.KeyBordStateListener {
    /**
     * Read from the "isMainStatus" extra, defaulting to false; initData uses it to choose the main
     * or white background for the titled bar.
     */
    override val isMainStatus by getExtra<Boolean>("isMainStatus", false)
    override val mViewModel by viewModel<AppWebViewModel>()
    /**
     * Calls the binding class's static inflate(LayoutInflater) through reflection, passing null as
     * the receiver because the method is static, and casts the result.
     */
    override val binding by lazy {
        ActivityAppWebBinding::class.java.getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as ActivityAppWebBinding
    }

    companion object {
        /**
         * The screen is started with only the url extra, and only when isToHttp returns false for
         * this url and view model; otherwise nothing is started here.
         */
        fun goHere(url: String?, mViewModelSl: BaseViewModelSl?) {
            if (!UIUtilsSl.context.isToHttp(url, mViewModelSl)) {
                val bundle = Bundle()
                bundle.putString("url", url)
                UIUtilsSl.startActivity(AppWebActivity::class.java, bundle)
            }
        }

        /**
         * Always starts the screen, unlike goHere. A null title keeps the plain title bar; a
         * non-null title switches to the titled bar, coloured by isMainStatus.
         */
        fun goHereTrue(url: String?,title:String?=null,isMainStatus:Boolean=false) {
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("title", title)
            bundle.putBoolean("isMainStatus", isMainStatus)
            UIUtilsSl.startActivity(AppWebActivity::class.java, bundle)

        }
    }


    private var customView: View? = null
    private var fullscreenContainer: FrameLayout? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Marker searched for in request urls; the text after it is treated as an asset path (see
     * shouldInterceptRequest).
     */
    private val INJECTION_TOKEN = "**injection**"
    /**
     * Holds the last HTML passed in by page script through local_obj.showSource.
     */
    private var content: String? = null

    // 要加载的URI
    private val url by getExtra<String>("url")
    val pageTitle by getExtra<String>("title")

    /**
     * True between onPause and onResume; doUpdateVisitedHistory does nothing while it is set.
     */
    var isPause = false
    /**
     * Appended to the user agent of both the main WebView and popup WebViews, just before the
     * version text.
     */
    val appUserAgent=""
    /**
     * Compared with the finished url in onPageFinished, which clears it on every finish it does
     * not return early from.
     */
    private var toGoodUrl: String? = null

    override fun initData() {
        super.initData()
        // Exactly one bar is shown: with no title, rlTitle (with its back, close and menu buttons)
        // is visible; with a title, dstTitle shows it instead.
        binding.rlTitle.visibility=if (pageTitle==null) View.VISIBLE else View.GONE
        binding.dstTitle.visibility=if (pageTitle==null) View.GONE else View.VISIBLE
        binding.dstTitle.dealerName = pageTitle
        binding.dstTitle.setBackgroundColor(UIUtilsSl.getColor(if (isMainStatus) R.color.main else R.color.white))

    }
    override fun initView() {
        super.initView()
        // The keyboard listener and WebView settings are set before currentUrlM receives the url,
        // so that the load triggered through the observer runs with these settings and clients.
        init()
        initWebView()
        mViewModel.currentUrlM.value=url

    }

    /**
     * The title bar's back action goes through goBack, so it steps back through page history
     * first.
     */
    override fun onBack(view: View?) {
        goBack()
    }


    /**
     * 网页视频点击全屏显示区域 所用容器
     */
    class FullscreenHolder(ctx: Context) : FrameLayout(ctx) {
        init {
            setBackgroundColor(UIUtilsSl.getColor(R.color.black))
        }

        override fun onTouchEvent(evt: MotionEvent): Boolean {
            return true
        }
    }
    override fun initListener() {
        super.initListener()
        /**
         * 返回按钮
         */
        binding.webBack.setOnClickListener {
            goBack()
        }
        /**
         * 关闭
         */
        binding.webClose.setOnClickListener {
            // Calls the base onBack directly, closing the screen regardless of WebView history.
            super.onBack(it)
        }
        binding.webMenu.setOnClickListener {

        }
        /**
         * 跳转到指定URL
         */
        mViewModel.currentUrlM.observe(mContext as LifecycleOwner) {
            binding.webView.loadUrl(it)
        }

    }

    /**
     * Goes back one history entry if one exists; otherwise falls through to the base onBack with a
     * null view.
     */
    fun goBack(){
        if (!binding.webView.canGoBack()) {
            super.onBack(null)
        } else {
            binding.webView.goBack()
        }
    }
    /**
     * 添加js
     */
    inner class InJavaScriptLocalObj {
        @JavascriptInterface
        fun showSource(html: String?) {
            content = html
            Log.d("HTML", html!!)
        }
    }


    /**
     * Places the video view in a black FullscreenHolder added on top of the decor view and hides
     * the status bar. A second request while one is showing is refused at once through its own
     * callback, so only one custom view exists at a time.
     */
    private fun showCustomView(view: View?, callback: WebChromeClient.CustomViewCallback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }

        val decor = window.decorView as FrameLayout
        fullscreenContainer = FullscreenHolder(this)
        fullscreenContainer!!.addView(view,WebViewSettingSl.COVER_SCREEN_PARAMS)
        decor.addView(fullscreenContainer, WebViewSettingSl.COVER_SCREEN_PARAMS)
        customView = view
        setStatusBarVisibility(false)
        customViewCallback = callback
    }

    /**
     * Undoes showCustomView in reverse: restores the status bar, removes the container and clears
     * both fields. It then tells WebView the view is gone. A call with nothing showing returns at
     * once.
     */
    private fun hideCustomView() {
        if (customView == null) {
            return
        }

        setStatusBarVisibility(true)
        val decor = window.decorView as FrameLayout
        decor.removeView(fullscreenContainer)
        fullscreenContainer = null
        customView = null
        customViewCallback!!.onCustomViewHidden()
        binding.webView.visibility = View.VISIBLE
    }


    private fun setStatusBarVisibility(visible: Boolean) {
        // The mask is always FLAG_FULLSCREEN, so the value 0 clears the flag (status bar visible)
        // and FLAG_FULLSCREEN sets it (hidden).
        val flag = if (visible) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed in priority order: first close fullscreen video, then step back in
        // history, and only then finish via onBackPressed. Other keys go to the base class.
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (customView != null) {
                    hideCustomView()
                } else if (binding.webView.canGoBack()) {
                    binding.webView.goBack()
                } else {
                    onBackPressed()
                    return true
                }
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Loading is stopped and the bridges named in initWebView are detached before destroy, so
        // no page callback reaches this activity during or after teardown.
        binding.webView.stopLoading()
        binding.webView.webChromeClient = null
        binding.webView.removeJavascriptInterface("local_obj")
        binding.webView.removeJavascriptInterface("appLoginJs")
        binding.webView.destroy()

    }


    /**
     * 设置webview的基本配置
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun initWebView() {
        val settings = binding.webView.settings
        // Appends appUserAgent and the app's version text to WebView's default user agent;
        // onCreateWindow repeats this for popups.
        settings.userAgentString=settings.userAgentString+appUserAgent+PackageUtils.getVersionName2Code()
        // 是否可以执行JS脚本
        settings.javaScriptEnabled = true
        // JS绑定
        binding.webView.addJavascriptInterface(InJavaScriptLocalObj(), "local_obj")
        // Exposed as "appLoginJs"; page script calling appLoginJs.initAppLogin() starts
        // appLoginTask in the view model.
        binding.webView.addJavascriptInterface(AppLoginJs(), "appLoginJs")
        //是否允许JS自动打开窗口
        settings.javaScriptCanOpenWindowsAutomatically = true
        //是否允许访问文件
        settings.allowFileAccess = true
        //是否设置缩放工具
        settings.setBuiltInZoomControls(false)
        //是否支持插件
        settings.pluginState = WebSettings.PluginState.ON
        //渲染优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        //开启过渡效果
        settings.setEnableSmoothTransition(true)
        //设置WebView支持局部缓存
        val appCacheDir = getDir("netCache", Context.MODE_PRIVATE).absolutePath
        //App Cache临时缓存 类似于H5的离线缓存功能
        settings.setAppCacheEnabled(true)
        settings.setAppCachePath(appCacheDir)
        // 5 × 1024 × 1024 = 5,242,880 bytes, the app cache limit.
        settings.setAppCacheMaxSize(5 * 1024 * 1024.toLong())
        //单独在这个WebView对象中，不使用缓存
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        //页面适应屏幕
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true

        //保存用户名密码
        settings.savePassword = true
        settings.saveFormData = true
        //5.0以上以兼容模式加载http和https混合的页面，不加载不安全的脚本(5.0以下默认允许，5.0+默认禁止)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        settings.setGeolocationEnabled(true)
        settings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/")
        settings.databaseEnabled = true
        settings.setDomStorageEnabled(true)
        // A private "databases" directory under the app's data, used as the Web SQL database path.
        val databasePath = getDir("databases", Context.MODE_PRIVATE)
            .path
        settings.setDatabasePath(databasePath)

        binding.webView.webViewClient = object : WebViewClient() {
            // Each cleanup step is wrapped separately so a failure in stopLoading does not skip
            // clearView. Then, if there is history, the WebView steps back so the failed page is
            // left behind.
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                try {
                    binding.webView.stopLoading()
                } catch (e: Exception) {
                }
                try {
                    binding.webView.clearView()
                } catch (e: Exception) {
                }
                if (binding.webView.canGoBack()) {
                    binding.webView.goBack()
                }
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Cancelling makes WebView abandon the load rather than continue past the
                // certificate error; the error is only logged.
                if (handler != null) {
                    // 证书无效时不加载页面
                    handler.cancel()
                }
                LogUtils.e(error.toString())
            }

            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                // Runs only for new history entries (not reloads), while the screen is not paused,
                // when there is history behind the entry and isToHttp is false for its url. Only
                // then is doUpdateVisitedHistoryTask started in the view model.
                if(!isReload&&!isPause)
                    if(binding.webView.canGoBack()){
                        if(!UIUtilsSl.context.isToHttp(url,mViewModel)){
                            mViewModel.launch(doInBackground = doUpdateVisitedHistoryTask(this@AppWebActivity))
                        }
                    }
            }

            override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
                super.onFormResubmission(view, dontResend, resend)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Shows the loading dialog; onPageFinished hides it again.
                showLoadingDialog(true)
            }

            @RequiresApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }

            // 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                LogUtils.d("当前url==========>$url")
                if (url == null) return true
                if (!UIUtilsSl.context.isToHttp(url,mViewModel)) view.loadUrl(url)

                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                LogUtils.d("onPageFinished,当前url==========>$url")
                // Early return only when there is no back history, toGoodUrl is non-empty and
                // equals the finished url; for example toGoodUrl "a" finishing "a" keeps the
                // loading dialog and toGoodUrl. Any other case clears toGoodUrl and hides the
                // dialog.
                if(!binding.webView.canGoBack()&&!UIUtilsSl.isEmpty(toGoodUrl))
                    if(toGoodUrl==url){
                        return
                    }
                toGoodUrl=null
                showLoadingDialog(false)
                super.onPageFinished(view, url)
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                return super.shouldInterceptRequest(view, request)
            }

            override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                //如果url中含有特定字段，则进行拦截并处理
                var response: WebResourceResponse? = super.shouldInterceptRequest(view, url)
                if (url != null) {
                    if (url.contains(INJECTION_TOKEN)) {
                        val start = url.indexOf(INJECTION_TOKEN)
                        val filePath = url.substring(start + INJECTION_TOKEN.length, url.length)

                        try {
                            response = WebResourceResponse(
                                "application/javascript", "UTF8",
                                mContext.assets.open(filePath)
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                return response
            }
        }

        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun getDefaultVideoPoster(): Bitmap? {
                LogUtils.w("   加载视频默认图片")
                // Uses WebView's own poster when it has one; otherwise it decodes the
                // application's replaceId drawable.
                return super.getDefaultVideoPoster()
                    ?: BitmapFactory.decodeResource(
                        UIUtilsSl.getResources(),
                        BaseApplicationSl.CONTEXT.replaceId
                    )
            }

            override fun getVideoLoadingProgressView(): View? {
                // An empty full-size frame, so no loading indicator is drawn over video while it
                // buffers.
                val frameLayout = FrameLayout(mContext)
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                )
                frameLayout.layoutParams = params

                return frameLayout
            }

            override fun onShowCustomView(view: View?, callback: CustomViewCallback) {
                // The video is moved into the fullscreen container and the screen is forced to
                // landscape; onHideCustomView reverses both and forces portrait.
                showCustomView(view, callback)
                //设置全屏
               requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

            }

            override fun onHideCustomView() {
               hideCustomView()
                //设置竖屏
               requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

            override fun onGeolocationPermissionsShowPrompt(
                origin: String,
                callback: GeolocationPermissions.Callback
            ) {
                // Asks the user each time; both buttons pass false as the third argument, so
                // WebView does not remember the answer for this origin.
                AlertDialog.Builder(this@AppWebActivity)
                    .setMessage("是否允许 $origin 获取位置信息？")
                    .setCancelable(false)
                    .setPositiveButton("确定") { _, _ ->
                        callback.invoke(origin, true, false) //注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
                    }
                    .setNegativeButton("取消") { _, _ ->
                        callback.invoke(origin, false, false)
                    }
                    .show()
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {

                super.onProgressChanged(view, newProgress)

            }

            override fun onRequestFocus(view: WebView?) {
                super.onRequestFocus(view)
            }

            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                // Confirms the alert immediately without showing its message, and returns true so
                // WebView shows no dialog of its own.
                result?.confirm()
                return true
            }

            override fun onJsConfirm(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                // Shows the message in an app dialog that does not close on outside taps. The
                // result is handed to onJsConfirmSubmit and onJsConfirmNoSubmit, which supply the
                // confirm and cancel handlers. Returning true tells WebView the page's confirm is
                // being answered here.
                BaseMessageDialog(mContext,false)
                    .setBackground(BaseMessageDialog.BLUE)
                    .setOnDialogSubmit(
                        onJsConfirmSubmit(
                            result
                        )
                    )
                    .setMessage(message)
                    .setSubmitText("确定")
                    .setCanceledOnTouchOutside(false)
                    .setCancelText("取消")
                    .setOnNOCDialogSubmit(
                        onJsConfirmNoSubmit(
                            result
                        )
                    )
                    
                    .show()
                return true
            }

            override fun onJsPrompt(
                view: WebView?,
                url: String?,
                message: String?,
                defaultValue: String?,
                result: JsPromptResult?
            ): Boolean {
                // Like onJsConfirm, but setShowDscEdit adds an edit field prefilled with the
                // page's defaultValue, and the result goes to onJsPromptSubmit and
                // onJsPromptNoSubmit.
                BaseMessageDialog(mContext,false)
                    .setBackground(BaseMessageDialog.BLUE)
                    .setOnDialogSubmit(
                        onJsPromptSubmit(
                            result
                        )
                    )
                    .setMessage(message)
                    .setShowDscEdit("", defaultValue)
                    .setSubmitText("确定")
                    .setCancelText("取消")
                    .setOnNOCDialogSubmit(
                        onJsPromptNoSubmit(
                            result
                        )
                    )

                    .show()
                return true
            }

            override fun onJsBeforeUnload(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                return super.onJsBeforeUnload(view, url, message, result)
            }

            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                // 创建一个新的WebView
                val newWebView = FixLollipopWebView(mContext)
                // 处理新的WebView
                val mWebSettings = newWebView.settings
                mWebSettings.userAgentString=mWebSettings.userAgentString+appUserAgent+PackageUtils.getVersionName2Code()
                // 是否可以执行JS脚本
                mWebSettings.setJavaScriptEnabled(true)
                newWebView.setWebChromeClient(this)
                // 把新的WebView添加到Message
                val transport = resultMsg?.obj as WebView.WebViewTransport?
                transport?.webView = newWebView
                resultMsg?.sendToTarget()
                return true
            }

            override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
                super.onReceivedIcon(view, icon)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }
        }
    }

    private fun init() {
        // Registers this activity for keyboard show/hide events from the layout, which arrive in
        // stateChange.
        binding.tabhostLlv.setKeyBordStateListener(this)
        syncCookie()
    }
    private fun syncCookie() {

    }

    override fun stateChange(state: Int) {
        // State 0 shows mainTabGroup and state 1 hides it; any other value leaves it unchanged.
        if (state == 0) {
            binding.mainTabGroup.visibility = View.VISIBLE
        } else if (state == 1) {
            binding.mainTabGroup.visibility = View.GONE
        }
    }


    override fun onResume() {
        super.onResume()
        // Cleared before resuming the WebView, so history updates after returning to the screen
        // are handled again.
        isPause=false
        binding.webView.onResume()
    }
    fun  onRefresh() {
        binding.webView.reload()
    }

    override fun onPause() {
        super.onPause()
        // Set alongside pausing the WebView, so doUpdateVisitedHistory skips entries recorded
        // while the screen is in the background.
        isPause=true
        binding.webView.onPause()
    }

    inner class AppLoginJs{
        @JavascriptInterface
        fun initAppLogin(){
            LogUtils.d("AppLoginJs-initAppLogin")
            // Called from page script on a WebView thread. The work is handed to the view model's
            // launch as appLoginTask rather than run here.
            mViewModel.launch(doInBackground = appLoginTask(this@AppWebActivity))
        }
    }

}
