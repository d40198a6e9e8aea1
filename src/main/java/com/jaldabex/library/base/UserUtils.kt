/*
 * Keeps the login token and login key both in memory and in SPUtils storage. saveUserInfo writes
 * both layers, and the getters reload from storage only when the in-memory value is empty.
 * exitUser overwrites both layers with empty strings.
 */
package com.jaldabex.library.base

import com.jaldabex.library.base.bean.UserBean
import tools.shenle.slbaseandroid.tool.GsonUtils

object UserUtils {
    var userToken: String = ""
    var login_key: String = ""

    /**
     * 保存用户登陆信息
     */
    fun saveUserInfo(userInfo: UserBean) {
        this.userToken = userInfo.user_token ?: ""
        this.login_key = userInfo.login_key ?: ""
        // The whole bean is stored as JSON for getUserInfo.
        SPUtils.putData("UserInfo", GsonUtils.toJson(userInfo))
        // The token and key are also stored on their own, so the getters can read them without
        // parsing the JSON.
        SPUtils.putData("UserToken", userInfo.user_token)
        SPUtils.putData("UserLoginKey", userInfo.login_key)
    }

    /**
     * 获取登录后用户信息
     */
    fun getUserInfo(): UserBean? {
        return GsonUtils.fromJson(SPUtils.getSyncData("UserInfo", ""), UserBean::class.java)
    }

    /**
     * 获取登录后用户token
     */
    fun getToken(): String {
        if (userToken.isEmpty()) {
            // The cast assumes that what was stored under this key is a String.
            userToken = SPUtils.getSyncData("UserToken", "") as String
        }
        return userToken
    }

    /**
     * 获取登录后key
     */
    fun getLoginKey(): String {
        if (login_key.isEmpty()) {
            login_key = SPUtils.getSyncData("UserLoginKey", "") as String
        }
        return login_key
    }

    /**
     * 退出登录
     */
    fun exitUser() {
        userToken = ""
        login_key = ""
        // Entries are overwritten with empty strings rather than removed.
        SPUtils.putData("UserInfo", "")
        SPUtils.putData("UserToken", "")
        SPUtils.putData("UserLoginKey", "")
    }
}
