/*
 * Glue for the in-app WebView. Four factories turn a JS confirm or prompt result into callbacks
 * that answer it and return null. The two task factories read the page URL right away and return a
 * coroutine block that later writes the login cookies for that URL. syncLoginCookie writes cookies
 * only for hosts under the API host's parent domain, and its result decides whether appLoginTask
 * refreshes the page or opens login.
 */
package com.jaldabex.library.base.activity

import android.net.Uri
import android.webkit.CookieManager
import android.webkit.JsPromptResult
import android.webkit.JsResult
import com.jaldabex.library.base.UserUtils
import com.jaldabex.library.base.repository.api.app_host
import kotlinx.coroutines.CoroutineScope
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 网页confirm弹窗 确定
 */
fun onJsConfirmSubmit(result: JsResult?): (String) -> String? = {
    result?.confirm()
    null
}

/**
 * 网页confirm弹窗 取消
 */
fun onJsConfirmNoSubmit(result: JsResult?): (String) -> String? = {
    result?.cancel()
    null
}

/**
 * 网页prompt弹窗 确定，输入的内容返回给网页
 */
fun onJsPromptSubmit(result: JsPromptResult?): (String) -> String? = { text ->
    result?.confirm(text)
    null
}

/**
 * 网页prompt弹窗 取消
 */
fun onJsPromptNoSubmit(result: JsPromptResult?): (String) -> String? = {
    result?.cancel()
    null
}

/**
 * 把登录信息写入网页的cookie，网页和接口一样用 user-token / login-key 识别用户；返回是否已登录。
 * 只写给与接口同一域名下的网页，别的网站拿不到
 */
private fun syncLoginCookie(url: String?): Boolean {
    if (url.isNullOrEmpty()) return false
    val token = UserUtils.getToken()
    if (token.isEmpty()) return false
    // Parent domain of the API host: api.example.com gives example.com, which matches example.com
    // and m.example.com but not otherexample.com.
    val domain = Uri.parse(app_host).host!!.substringAfter('.')
    // Returns true without writing cookies when the URL has no host or is outside the domain, so
    // appLoginTask still refreshes the page in those cases.
    val host = Uri.parse(url).host ?: return true
    if (host != domain && !host.endsWith(".$domain")) return true
    val cookieManager = CookieManager.getInstance()
    cookieManager.setAcceptCookie(true)
    cookieManager.setCookie(url, "user-token=$token")
    cookieManager.setCookie(url, "login-key=${UserUtils.getLoginKey()}")
    // flush writes the cookies to storage, so a reload right after sees them.
    cookieManager.flush()
    return true
}

/**
 * 网页跳转到新页面后同步登录信息。
 * The url is read here, on the WebView's thread, before the task runs.
 */
fun doUpdateVisitedHistoryTask(activity: AppWebActivity): suspend CoroutineScope.() -> Unit {
    val url = activity.binding.webView.url
    return {
        syncLoginCookie(url)
    }
}

/**
 * 网页请求App登录：已登录则把登录信息交给网页并刷新，未登录则去登录
 */
fun appLoginTask(activity: AppWebActivity): suspend CoroutineScope.() -> Unit {
    val url = activity.mViewModel.currentUrlM.value
    return {
        if (syncLoginCookie(url)) {
            UIUtilsSl.runInMainThread { activity.onRefresh() }
        } else {
            UIUtilsSl.runInMainThread { UIUtilsSl.context.toLogin(activity) }
        }
    }
}
