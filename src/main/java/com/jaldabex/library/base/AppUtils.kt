/*
 * Named app settings stored through SPUtils under private keys, so other code goes through these
 * accessors. The privacy flag is written with commit, and every other value with apply. The ids
 * and the name are read directly with an empty-string default, while the two switches are read
 * through callbacks that default to true.
 */
package com.jaldabex.library.base

/**
 * App 自己的本地设置
 */
object AppUtils {
    private const val AGREE_OPEN = "AgreeOpen"
    private const val WX_APP_ID = "WxAppId"
    private const val WX_MINI_ID = "WxMiniId"
    private const val TX_TRUE_NAME = "TxTrueName"
    private const val ENABLE_RECEIVE_MSG = "EnableReceiveMsg"
    private const val ENABLE_GXTJ = "EnableGxtj"

    /**
     * 是否已同意隐私协议
     */
    fun isAgreeOpen(): Boolean {
        return SPUtils.getSyncData(AGREE_OPEN, false)
    }

    /**
     * 同意隐私协议
     */
    fun agreeOpen() {
        // putSyncData commits to disk before returning, so the agreement is kept even if the
        // process ends right after.
        SPUtils.putSyncData(AGREE_OPEN, true)
    }

    /**
     * 微信开放平台的 appid，由初始化接口下发
     */
    fun getWxAppId(): String {
        return SPUtils.getSyncData(WX_APP_ID, "")
    }

    fun saveWxAppId(id: String?) {
        // Saving null removes the key, after which getWxAppId returns the empty default.
        SPUtils.putData(WX_APP_ID, id)
    }

    /**
     * 微信小程序的原始id
     */
    val wxMiniId: String
        get() = SPUtils.getSyncData(WX_MINI_ID, "")

    fun saveWxMiniId(id: String?) {
        SPUtils.putData(WX_MINI_ID, id)
    }

    /**
     * 上次提现填写的真实姓名
     */
    val txTrueName: String
        get() = SPUtils.getSyncData(TX_TRUE_NAME, "")

    fun saveTxTrueName(name: String?) {
        SPUtils.putData(TX_TRUE_NAME, name)
    }

    /**
     * 是否接收推送消息，默认接收
     */
    fun enableReceiveMsg(back: (Boolean) -> Unit) {
        SPUtils.getData(ENABLE_RECEIVE_MSG, true, back)
    }

    fun saveEnableReceiveMsg(enable: Boolean) {
        SPUtils.putData(ENABLE_RECEIVE_MSG, enable)
    }

    /**
     * 是否开启个性化推荐，默认开启
     */
    fun enableGxtj(back: (Boolean) -> Unit) {
        SPUtils.getData(ENABLE_GXTJ, true, back)
    }

    fun saveEnableGxtj(enable: Boolean) {
        SPUtils.putData(ENABLE_GXTJ, enable)
    }
}
