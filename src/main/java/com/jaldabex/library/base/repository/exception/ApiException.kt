package com.jaldabex.library.base.repository.exception

/**
 * 接口返回的 code 不为 "1" 时抛出，message 是服务端给的提示
 */
class ApiException(val code: String?, message: String?) : RuntimeException(message)
