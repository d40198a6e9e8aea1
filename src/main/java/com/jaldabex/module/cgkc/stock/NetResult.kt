/*
 * A two-case result that suspend calls such as outOrderApi return instead of throwing. An Error
 * always carries a NetException holding a code and a message.
 */
package com.jaldabex.module.cgkc.stock

/**
 * 请求结果：成功带数据，失败带错误信息
 */
sealed class NetResult<out T> {
    data class Success<out T>(val data: T) : NetResult<T>()
    data class Error(val exception: NetException) : NetResult<Nothing>()
}

class NetException(val code: String?, val msg: String?) : Exception(msg)
