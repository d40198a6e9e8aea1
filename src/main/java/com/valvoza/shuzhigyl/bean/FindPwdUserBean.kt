package com.valvoza.shuzhigyl.bean

/**
 * 找回密码时验证码校验通过后返回的账号
 */
data class FindPwdUserBean(
    var user_name: String? = null
)
