package com.jaldabex.library.base.bean

/**
 * 登录返回的用户信息
 */
data class UserBean(
    var user_token: String? = null,
    var login_key: String? = null
)
