/*
 * Turns a request failure into a message for the user. Server-side ApiException messages pass
 * through unchanged, network and parse failures get fixed Chinese texts, and cancellation or any
 * other error returns null so no toast is shown.
 */
package com.jaldabex.library.base

import com.google.gson.JsonParseException
import com.jaldabex.library.base.repository.exception.ApiException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import retrofit2.HttpException
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.ExceptionUtilInterface

/**
 * 把请求中的异常变成给用户看的提示，null 表示不提示
 */
object AppExceptionUtil : ExceptionUtilInterface {
    override fun catchException(e: Throwable, viewModelSl: BaseViewModelSl): String? {
        // HttpException includes the HTTP status, so a 503 response gives 服务器错误(503); an
        // ApiException with no message also yields null.
        return when (e) {
            is ApiException -> e.message
            is CancellationException -> null
            is UnknownHostException, is ConnectException -> "网络连接失败，请检查网络"
            is SocketTimeoutException -> "网络连接超时，请稍后重试"
            is HttpException -> "服务器错误(${e.code()})"
            is JsonParseException -> "数据解析错误"
            else -> null
        }
    }
}
