/*
 * Sets up a WebView inside a BaseViewModelVBActivitySl: its settings, two JavaScript bridges, page
 * and chrome clients, fullscreen video, and a touch listener that opens tapped images in the
 * application's picture viewer. Content arrives in one of two ways. loadNomorlData takes an HTML
 * fragment and scans it for image URLs before loading it. setLocOnTouchByUrl takes a URL; the
 * finished page is read back through the jsgetsource bridge and scanned the same way. The scanned
 * list in urls is what the touch listener hands to showPic along with the tapped image, and
 * fullscreen video state lives in customView, fullscreenContainer and customViewCallback.
 */
package tools.shenle.slbaseandroid.tool

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Message
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.EditText
import android.app.AlertDialog
import tools.shenle.slbaseandroid.BaseApplicationSl
import tools.shenle.slbaseandroid.baseall.BaseViewModelVBActivitySl
import tools.shenle.slbaseandroid.baseinterface.BaseCallBack
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import tools.shenle.slbaseandroid.view.FixLollipopWebView

/**
 * onlyShow decides in MWebViewClient whether links load in this view (true) or are handed to goWeb
 * (false).
 */
class WebViewSettingSl(
    private val activity: BaseViewModelVBActivitySl<*, *>,
    private val webView: WebView,
    private val onlyShow: Boolean
) {
    //文章字体
    val textZoom = 100
    /**
     * Image URLs found by setLocOnTouch, plus any http image tapped later; passed whole to showPic
     * as the gallery.
     */
    var urls: MutableList<String> = mutableListOf()
    /**
     * Time of the last accepted image tap, used to ignore taps less than 500 ms apart.
     */
    var lastclick: Long = 0L
    /**
     * currentTime, x and y record the ACTION_DOWN time and position so ACTION_UP can tell a tap
     * from a drag or long press.
     */
    var currentTime: Long = 0L
    var x = 0
    var y = 0
    //多指触摸时不响应图片点击
    private var isStopFinish = false

    /**
     * Rebuilds urls from content and installs the touch listener, so it must run on the UI thread.
     */
    fun setLocOnTouch(content: String) {
        urls.clear()
        var str = ""
        var contentZZ = content
        //提取内容中所有图片地址
        while (contentZZ.contains("<img src=\"") && contentZZ.contains("\" ")) {
            // Each pass starts just past the 10-character prefix `<img src="` and ends the URL at
            // the first of three closing markers: `" `, `"/>` or `"></p>`. For `<img src="a.png"
            // alt="x"/>`, lastStart is 10, firstEnd is 15, `"/>` is at 23 and `"></p>` is absent,
            // so "a.png" is taken.
            val lastStart = contentZZ.indexOf("<img src=\"", 0, false) + 10
            val firstEnd = contentZZ.indexOf("\" ", lastStart, false)
            val isHad = contentZZ.indexOf("\"/>", lastStart, false)
            val isHad2 = contentZZ.indexOf("\"></p>", lastStart, false)
            if ((firstEnd != -1 && lastStart >= firstEnd) || lastStart == 4) {
                break
            }
            // The nested tests pick whichever end marker comes first among those found; if that
            // choice falls on a missing `" `, the scan stops.
            if (firstEnd != -1 && firstEnd <= isHad || isHad == -1 || (isHad2 != -1 && isHad2 <= isHad)) {
                if (firstEnd != -1 && firstEnd <= isHad2 || isHad2 == -1 || (isHad != -1 && isHad <= isHad2)) {
                    if (firstEnd != -1) {
                        str = contentZZ.substring(lastStart, firstEnd)
                        urls.add(str)
                    } else {
                        break
                    }
                } else {
                    str = contentZZ.substring(lastStart, isHad2)
                    urls.add(str)
                }
            } else {
                str = contentZZ.substring(lastStart, isHad)
                urls.add(str)
            }
            if (str.isEmpty()) {
                break
            }
            // Removing every `<img src="url` occurrence moves the loop forward, and a URL repeated
            // in the content is recorded only once.
            contentZZ = contentZZ.replace("<img src=\"$str", "", false)
        }
        // The listener is attached even when no URL was found, so http images can still be tapped
        // and added later.
        webView.setOnTouchListener(touchlistener)
    }

    /**
     * Always returns false so the WebView still receives every event for scrolling, links and
     * zoom; the listener only watches.
     */
    private val touchlistener = View.OnTouchListener { view, motionEvent ->
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                this@WebViewSettingSl.x = motionEvent.x.toInt()
                this@WebViewSettingSl.y = motionEvent.y.toInt()
                this@WebViewSettingSl.currentTime = System.currentTimeMillis()
            }
            MotionEvent.ACTION_UP -> {
                run {
                    if (view == null) {
                        isStopFinish = false
                        return@OnTouchListener false
                    }
                    if (!isStopFinish) {
                        // A tap counts when the finger moved under 5 px on each axis, was down
                        // under 400 ms, and at least 500 ms passed since the last accepted tap.
                        // For example, down at (100,200) and up at (103,202) after 150 ms
                        // qualifies.
                        if (Math.abs(this@WebViewSettingSl.x - motionEvent.x) < 5.0f && Math.abs(this@WebViewSettingSl.y - motionEvent.y) < 5.0f && System.currentTimeMillis() - this@WebViewSettingSl.currentTime < 400L && System.currentTimeMillis() - this@WebViewSettingSl.lastclick >= 500L) {
                            this@WebViewSettingSl.lastclick = System.currentTimeMillis()
                            val t = view as WebView
                            val hr = t.hitTestResult ?: return@OnTouchListener false
                            // Only hit-test types 5, 6 and 8 open the viewer; extra then holds the
                            // image URL.
                            if (hr.type == 5 || hr.type == 6 || hr.type == 8) {
                                Log.e("img", "保存这个图片！" + hr.extra)
                                val touchImg = hr.extra.toString()
                                // A known URL opens the gallery at that image. An unknown one
                                // starting with "http" is appended first, so urls can grow across
                                // taps. Anything else is ignored.
                                if (touchImg != "" && urls.size != 0 && urls.contains(touchImg)) {
                                    BaseApplicationSl.CONTEXT.showPic(touchImg, urls as ArrayList<String?>)
                                } else if (touchImg.startsWith("http")) {
                                    if (!urls.contains(touchImg)) {
                                        urls.add(touchImg)
                                    }
                                    BaseApplicationSl.CONTEXT.showPic(touchImg, urls as ArrayList<String?>)
                                }
                            }
                        }
                    }else {
                        // The up that ends a multi-finger gesture only clears the flag, so a pinch
                        // never opens an image.
                        isStopFinish = false
                    }
                }
            }
            MotionEvent.ACTION_POINTER_DOWN ->
            {
                // Set when a second pointer goes down, so the following up is not taken as a tap.
                isStopFinish = true
            }
            MotionEvent.ACTION_POINTER_UP -> {
                isStopFinish = true
            }
        }
        false
    }

    val appUserAgent = ""

    /**
     * Properties declared above this block, including touchlistener and appUserAgent, are set
     * before setWebView runs. customView, fullscreenContainer, customViewCallback and urlCallBack
     * are declared below and get their null values afterwards, so setWebView must not read them.
     */
    init {
        setWebView()
    }

    @SuppressLint("NewApi")
    private fun setWebView() {
        val webSetting = webView.settings
        // Appends appUserAgent and the version from PackageUtils to the default agent;
        // onCreateWindow adds the same suffix to popup windows.
        webSetting.userAgentString = webSetting.userAgentString + appUserAgent + PackageUtils.getVersionName2Code()
        webSetting.javaScriptEnabled = true //设置支持JS
        webSetting.javaScriptCanOpenWindowsAutomatically = true //js可以弹窗
        webSetting.allowFileAccess = true //设置可以访问文件
        webSetting.builtInZoomControls = false //设置支持缩放的按键
        webSetting.pluginState = WebSettings.PluginState.ON
        // textZoom is a percentage, so 100 leaves text at its default size.
        webSetting.setTextZoom(textZoom)
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webSetting.setEnableSmoothTransition(true)

        //缓存设置
        val cachePath = activity.getDir("netCache", Context.MODE_PRIVATE).absolutePath
        // The app cache lives in the private "netCache" directory, capped at 1024 * 1024 * 5 =
        // 5,242,880 bytes, while LOAD_NO_CACHE makes page loads go to the network rather than the
        // HTTP cache.
        webSetting.setAppCacheEnabled(true)
        webSetting.setAppCachePath(cachePath)
        webSetting.setAppCacheMaxSize((1024 * 1024 * 5).toLong())
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE)

        //其它
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSetting.useWideViewPort = true //适应分辨率
        webSetting.setLoadWithOverviewMode(true)
        webSetting.savePassword = true
        webSetting.saveFormData = true
        // Mixed-content mode exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }

        //设置定位的数据库路径
        webSetting.setGeolocationEnabled(true)
        val dir = "/data/data/org.itri.html5webview/databases/"
        webSetting.setGeolocationDatabasePath(dir)
        //启用数据库
        webSetting.setDatabaseEnabled(true)
        //启用数据缓存
        webSetting.setDomStorageEnabled(true)
        val dir2 = activity.getDir("databases", Context.MODE_PRIVATE).path
        webSetting.setDatabasePath(dir2)

        // The name "jsgetsource" must match the script injected in onPageFinished, which calls
        // window.jsgetsource.showSource.
        webView.addJavascriptInterface(JsGetSource(), "jsgetsource")
        // Pages can call ZytAppJs.zhueOnTj, which only writes a log line.
        webView.addJavascriptInterface(ZytAppTjJs(),"ZytAppJs")
        webView.setWebViewClient(MWebViewClient())
        webView.setWebChromeClient(object : WebChromeClient(){
            // Falls back to the application's replacement drawable when the system offers no
            // poster, so the non-null return type holds.
            override fun getDefaultVideoPoster(): Bitmap {
                LogUtils.w("   加载视频默认图片")
                val defaultPoster = super.getDefaultVideoPoster()
                return defaultPoster
                    ?: BitmapFactory.decodeResource(
                        UIUtilsSl.getResources(),
                        BaseApplicationSl.CONTEXT.getReplaceId()
                    )
            }

            // Popups get a fresh FixLollipopWebView with the same agent suffix, JavaScript enabled
            // and this chrome client. It is handed back through the WebViewTransport and
            // sendToTarget, and returning true tells WebView a window was supplied.
            override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                val newWebView = FixLollipopWebView(activity)
                val webSettings = newWebView.getSettings()
                webSettings.setUserAgentString(webSettings.getUserAgentString() + appUserAgent + PackageUtils.getVersionName2Code())
                webSettings.setJavaScriptEnabled(true)
                newWebView.setWebChromeClient(this)
                val transport = resultMsg.obj as WebView.WebViewTransport
                transport.webView = newWebView
                resultMsg.sendToTarget()
                return true
            }

            override fun onGeolocationPermissionsShowPrompt(
                origin: String,
                callback: GeolocationPermissions.Callback
            ) {
                // The third argument false means the answer is not remembered, so the origin is
                // asked again next time; the non-cancelable dialog leaves its two buttons as the
                // only way to answer callback.
                AlertDialog.Builder(activity).setCancelable(false)
                    .setPositiveButton("允许") { _, _ -> callback.invoke(origin, true, false) }
                    .setMessage("$origin 请求获取您的位置信息")
                    .setNegativeButton("拒绝") { _, _ -> callback.invoke(origin, false, false) }.show()
            }

            override fun onJsAlert(
                view: WebView,
                url: String?,
                message: String,
                result: JsResult
            ): Boolean {
                // Returning true takes over the alert; the page's script waits until
                // result.confirm runs, and the non-cancelable dialog leaves its button as the only
                // way out.
                AlertDialog.Builder(activity).setCancelable(false)
                    .setPositiveButton("确定") { _, _ -> result.confirm() }
                    .setMessage(message).show()
                return true
            }

            override fun onJsBeforeUnload(
                view: WebView,
                url: String?,
                message: String,
                result: JsResult
            ): Boolean {
                return super.onJsBeforeUnload(view, url, message, result)
            }

            override fun onJsConfirm(
                view: WebView,
                url: String?,
                message: String,
                result: JsResult
            ): Boolean {
                // Submit confirms and the other button cancels, giving the page's confirm() true
                // or false.
                BaseMessageDialog(activity, false).setBackground(BaseMessageDialog.BLUE)
                    .setOnDialogSubmit { result.confirm() }
                    .setMessage(message).setSubmitText("确定").setCancelText("取消")
                    .setOnNOCDialogSubmit { result.cancel() }.show()
                return true
            }

            override fun onJsPrompt(
                view: WebView,
                url: String?,
                message: String,
                defaultValue: String,
                result: JsPromptResult
            ): Boolean {
                // The field starts with the page's default value; OK returns the edited text to
                // the script and cancel returns null.
                val input = EditText(activity)
                input.setText(defaultValue)
                AlertDialog.Builder(activity).setCancelable(false)
                    .setPositiveButton("确定") { _, _ -> result.confirm(input.text.toString()) }
                    .setMessage(message).setView(input)
                    .setNegativeButton("取消") { _, _ -> result.cancel() }.show()
                return true
            }


            // These overrides only call super and serve as hooks.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedIcon(view: WebView, icon: Bitmap) {
                super.onReceivedIcon(view, icon)
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
            }

            override fun onRequestFocus(view: WebView) {
                super.onRequestFocus(view)
            }

            override fun getVideoLoadingProgressView(): View? {
                // An empty full-size frame is shown while a video loads.
                val frameLayout = FrameLayout(activity)
                frameLayout.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                return frameLayout
            }

            //进入全屏
            override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
                // Shows the video view fullscreen, then forces landscape.
                showCustomView(view, callback)
                // 设置横屏
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }

            override fun onHideCustomView() {
                // hideCustomView returns early when nothing is shown, but orientation is still set
                // to portrait.
                hideCustomView()
                // 手动设置回竖屏
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        })


    }

    /**
     * 视频播放全屏
     **/
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * The black holder added to the window's decor view; non-null only while a video is
     * fullscreen.
     */
    private var fullscreenContainer: FrameLayout? = null
    private fun showCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // The callback tells WebView its new view was dismissed, and the existing one stays.
            callback.onCustomViewHidden()
            return
        }
        // The decor view is cast to FrameLayout so the holder can be layered over the whole
        // activity.
        val decor = activity.window.decorView as FrameLayout
        fullscreenContainer = FullscreenHolder(activity)
        // The same COVER_SCREEN_PARAMS object sizes both the video inside the holder and the
        // holder inside the decor.
        fullscreenContainer!!.addView(view, COVER_SCREEN_PARAMS)
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS)
        customView = view
        setStatusBarVisibility(false)
        // Stored so hideCustomView can report the dismissal to WebView.
        customViewCallback = callback
    }

    /**
     * A fullscreen frame behind the video that swallows every touch so nothing underneath reacts.
     */
    class FullscreenHolder(ctx: Context) : FrameLayout(ctx) {
        override fun onTouchEvent(evt: MotionEvent): Boolean {
            return true
        }

        init {
            setBackgroundColor(ctx.resources.getColor(android.R.color.black))
        }
    }

    /**
     * Starts an ACTION_VIEW intent when at least one activity resolves it, otherwise hands the URL
     * to openLinkBySystem; exceptions from either path are printed and swallowed.
     */
    private fun openOtherApp(url: String) {
        try {
            val uri = Uri.parse(url)
            val it = Intent(Intent.ACTION_VIEW, uri)
            val isInstall = isInstall(it)
            if (isInstall) {
                LogUtils.d("$url,  当前Uri==========>$uri")
                activity.startActivity(it)
            } else {
                openLinkBySystem(url)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Has no resolver check of its own; when nothing handles the URL, startActivity throws
     * ActivityNotFoundException to the caller.
     */
    fun openLinkBySystem(url: String) {
        val uri = Uri.parse(url)
        val it = Intent(Intent.ACTION_VIEW, uri)
        activity.startActivity(it)
    }

    /**
     * 检查是否有应用可以处理该Intent
     */
    private fun isInstall(intent: Intent): Boolean {
        val packageManager: PackageManager? = activity.packageManager
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, the ones an
        // implicit startActivity can launch.
        val activities = packageManager!!.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return activities.size > 0
    }

    private var customView: View? = null

    /**
     * Undoes showCustomView: restores the status bar, removes the holder, clears state, then tells
     * WebView the view is gone. customViewCallback is set here because showCustomView always sets
     * it together with customView.
     */
    private fun hideCustomView() {
        if (customView == null) {
            return
        }
        // Remove the custom view from its container.
        setStatusBarVisibility(true)
        val decor =activity.window.decorView as FrameLayout
        decor.removeView(fullscreenContainer)
        fullscreenContainer = null
        customView = null
        customViewCallback!!.onCustomViewHidden()
        webView.visibility = View.VISIBLE
    }

    private fun setStatusBarVisibility(visible: Boolean) {
        // setFlags changes only the bits in the mask, so this sets or clears FLAG_FULLSCREEN and
        // leaves other window flags untouched.
        val flag = if (visible) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        activity.window.setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    inner class MWebViewClient : WebViewClient() {
        /**
         * Stays true for 500 ms after a hand-off, so repeated calls for one click open goWeb once;
         * calls in that window are still swallowed.
         */
        var isTiaoAgain = false

        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            System.out.println(url)
            // In onlyShow mode the default result lets this WebView load the link itself.
            if (onlyShow) {
                return super.shouldOverrideUrlLoading(view, url)
            }
            if (!isTiaoAgain) {
                isTiaoAgain = true
                BaseApplicationSl.CONTEXT.goWeb(activity, url)
                UIUtilsSl.postDelayed({ isTiaoAgain = false }, 500L)
            }
            // Returning true stops this WebView from navigating; the link opens only through
            // goWeb.
            return true
        }

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            val str = "start$url"
            System.out.println(str)
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String?) {
            // Only pages loaded through setLocOnTouchByUrl have a callback, so only they are read
            // back. The script sends the html element's inner HTML, wrapped in head tags, to
            // JsGetSource.showSource.
            if (urlCallBack != null) {
                view.loadUrl("javascript:window.jsgetsource.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');")
            }
            super.onPageFinished(view, url)
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            // Subresource errors are ignored; only a failure of the page itself reaches onFailure.
            if (urlCallBack != null && request.isForMainFrame) {
                urlCallBack!!.onFailure(error)
            }
            super.onReceivedError(view, request, error)
        }
    }

    //webView 常规数据加载
    private var urlCallBack: BaseCallBack? = null

    /**
     * Puts markers around each img tag, runs the result through UIUtilsSl.replaceFh, collects
     * image URLs, then loads it with host as base URL so relative links resolve. selfType true
     * loads the HTML as given; false wraps it in getHtmlData's page.
     */
    fun loadNomorlData(host: String?,detailsData: String, selfType: Boolean = false) {
        val data = UIUtilsSl.replaceFh(
            detailsData.replace("<img", "<click><img")
                .replace("img>", "img><\\click>")
        )
        setLocOnTouch(data)
        if (selfType) {
            webView.loadDataWithBaseURL(host,data, "text/html;charset=utf-8", "utf-8", null)
        } else {
            webView.loadDataWithBaseURL(
                host,
                getHtmlData(data),
                "text/html;charset=utf-8",
                "utf-8",
                null
            )
        }
    }

    fun setLocOnTouchByUrl(url: String?, callBack: BaseCallBack?) {
        // The callback is stored before loading because onPageFinished checks it; url must not be
        // null. The touch listener is attached only once showSource delivers the page.
        urlCallBack = callBack
        webView.loadUrl(url!!)
    }


    /**
     * Always reports that back was not handled.
     */
    fun onBack(): Boolean {
        return false
    }

    inner class JsGetSource() {
        @JavascriptInterface
        fun showSource(html: String) {
            // Bridge methods run off the main thread, so the work moves to the UI thread before it
            // touches the view or the callback.
            activity.runOnUiThread {
                setLocOnTouch(html)
                urlCallBack?.onCallBack(html)
            }
        }
    }

    /**
     * Its one bridge method only logs and ignores all arguments.
     */
    class ZytAppTjJs(){
        @JavascriptInterface
        fun zhueOnTj(module_name:String?,op_name:String?,op_id:Int,commodity_name:String?,redirect_page:String?){
            LogUtils.d("zhueOnTj");

        }
    }

    companion object {
        /**
         * One shared match-parent params instance, used by showCustomView.
         */
        val COVER_SCREEN_PARAMS = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        /**
         * Wraps a body fragment in a page with a device-width viewport, user zoom disabled, 15 px
         * page padding and fixed text sizes. Images are scaled to at most the screen width.
         */
        fun getHtmlData(bodyHTML: String): String {
            return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">" + """ <style>html{padding:15px;} body{word-wrap:break-word;font-size:20px;padding:0px;margin:0px} p{padding:0px;margin:0px;margin-bottom:0px;font-size:18px;color:#222222;line-height: 32px;} img{padding:0px,margin:0px;max-width:100%; width:auto; height:auto;}</style></head><body>$bodyHTML</body></html>"""
        }

    }
}
