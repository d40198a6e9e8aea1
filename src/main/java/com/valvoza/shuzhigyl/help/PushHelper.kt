/*
 * Guards push setup with two one-shot flags, so preInit and init each run their body at most once
 * while the process lives. init always calls preInit first, so pre-initialization is never
 * skipped.
 */
package com.valvoza.shuzhigyl.help

import android.content.Context
import tools.shenle.slbaseandroid.tool.LogUtils

/**
 * 推送的初始化。未同意隐私协议时只做预初始化，同意后做完整初始化；各自只做一次
 */
object PushHelper {
    /**
     * 是否已预初始化
     */
    var isPreInit = false
        private set

    /**
     * 是否已完整初始化
     */
    var isInit = false
        private set

    fun preInit(context: Context) {
        if (isPreInit) return
        isPreInit = true
        LogUtils.i("推送预初始化：${context.packageName}")
    }

    /**
     * 完整初始化前先补做预初始化
     */
    fun init(context: Context) {
        preInit(context)
        if (isInit) return
        isInit = true
        LogUtils.i("推送初始化：${context.packageName}")
    }
}
