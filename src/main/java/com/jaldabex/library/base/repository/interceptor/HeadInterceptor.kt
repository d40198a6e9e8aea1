/*
 * Adds a fixed set of headers, the session values and a request signature to every outgoing OkHttp
 * request, then may wrap the response body to report download progress. intercept first calls
 * selfParams, which reads the original body through bodyToString and combines it with the app
 * secret, app id, timestamp and URL query into a sorted, hashed signature. The same timestamp
 * string goes into both the signature and the timestamp header, so the server can recompute the
 * signature. After the call proceeds, the body is replaced with a FileResponseBody only when the
 * current activity's view model is a DownLoadViewModel that has progress observers.
 */
package com.jaldabex.library.base.repository.interceptor

import com.jaldabex.library.base.UserUtils

import java.io.IOException
import java.util.Arrays

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import okio.Buffer

import tools.shenle.slbaseandroid.baseall.BaseViewModelVBActivitySl
import tools.shenle.slbaseandroid.baseall.DownLoadViewModel
import tools.shenle.slbaseandroid.http.FileResponseBody
import tools.shenle.slbaseandroid.tool.MD5
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class HeadInterceptor : Interceptor {

    private val contentType = "application/json; charset=UTF-8"
    private val AcceptEncoding = "*"
    private val Connection = "keep-alive"
    private val Accept = "*/*"
    /**
     * appid is sent as a header and also signed, while appsecret only enters the signature and is
     * never sent.
     */
    private val appid = "YOUR_APP_ID"
    private val appsecret = "YOUR_APP_SECRET"
    private val AccessControlAllowOrigin = "*"
    private val AccessControlAllowHeaders = "X-Requested-With"
    private val Vary = "Accept-Encoding"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()
        val requestBuilder: Request.Builder = originalRequest.newBuilder()
        // One timestamp string is shared by the signature and the header, because generating it
        // twice could make the two differ.
        val timestamp = System.currentTimeMillis().toString()
        val signature = selfParams(originalRequest, timestamp)
        // addHeader appends rather than replaces, so a header already on the original request,
        // such as Content-Type, is sent twice.
        requestBuilder
            .addHeader("user-token", UserUtils.getToken())
            .addHeader("login-key", UserUtils.getLoginKey())
            .addHeader("Content-Type", contentType)
            .addHeader("Accept-Encoding", AcceptEncoding)
            .addHeader("Connection", Connection)
            .addHeader("Accept", Accept)
            .addHeader("appid", appid)
            .addHeader("Access-Control-Allow-Origin", AccessControlAllowOrigin)
            .addHeader("Access-Control-Allow-Headers", AccessControlAllowHeaders)
            .addHeader("Vary", Vary)
            .addHeader("way", "app")
            .addHeader("timestamp", timestamp)
            .addHeader("signature", signature)
        val response = chain.proceed(requestBuilder.build())

        val body = response.body
        val mContext = UIUtilsSl.getActivity()
        return if (body != null && mContext is BaseViewModelVBActivitySl<*, *>) {
            when {
                // Wrapping happens only when something observes downLoadProcressM, so ordinary
                // responses pass through unchanged.
                mContext.mViewModel is DownLoadViewModel && (mContext.mViewModel as DownLoadViewModel).downLoadProcressM.hasObservers() -> {
                    //说明需要监听下载进度
                    response.newBuilder()
                        .body(
                            FileResponseBody(
                                body,
                                mContext.mViewModel as DownLoadViewModel,
                                originalRequest.url.toUrl()
                            )
                        ).build()
                }
                else -> {
                    response
                }
            }
        } else {
            response
        }
    }

    private fun selfParams(request: Request, timeStr: String): String {
        val body = this.bodyToString(request.body)
        // The separator is added only for a non-empty body. For example, body a=1, timestamp 100
        // and query q=x give pieces that sort to a=1&appid=…&appsecret=…&q=x&timestamp=100 before
        // hashing.
        var preSignParam = "$body${
            if (body.isNotEmpty()) {
                "&"
            } else {
                ""
            }
        }appsecret=$appsecret&appid=$appid&timestamp=$timeStr&${request.url.query}"
        val keyValues = preSignParam
            .split("&".toRegex())
            .toTypedArray()
        // Whole key=value pieces are sorted as plain strings, so a=1 comes before appid because
        // '=' sorts before 'p'.
        Arrays.sort(keyValues)

        preSignParam = ""
        for (keyValue in keyValues) {
            preSignParam = "$preSignParam${
                if (preSignParam.isNotEmpty()) {
                    "&"
                } else {
                    ""
                }
            }$keyValue"
        }

        return MD5.sha1(preSignParam)
    }

    /**
     * Reads the body into an okio Buffer as UTF-8 text. A null body gives an empty string, and an
     * IOException gives a fixed fallback text, which is then signed as is.
     */
    private fun bodyToString(request: RequestBody?): String {
        return try {
            val buffer = Buffer()
            if (request != null)
                request.writeTo(buffer)
            else
                return ""
            buffer.readUtf8()
        } catch (e: IOException) {
            "did not work"
        }
    }
}
