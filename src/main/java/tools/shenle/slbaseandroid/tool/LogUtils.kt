/*
 * Forwards messages to android.util.Log under one shared tag, writing the text null for a null
 * message and using the shared tag when a given tag is null.
 */
package tools.shenle.slbaseandroid.tool

import android.util.Log

/**
 * 日志输出
 */
object LogUtils {
    private const val TAG = "SlLog"

    @JvmStatic
    fun d(msg: String?) {
        Log.d(TAG, msg ?: "null")
    }

    @JvmStatic
    fun i(msg: String?) {
        Log.i(TAG, msg ?: "null")
    }

    @JvmStatic
    fun w(msg: String?) {
        Log.w(TAG, msg ?: "null")
    }

    @JvmStatic
    fun e(msg: String?) {
        Log.e(TAG, msg ?: "null")
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        Log.e(tag ?: TAG, msg ?: "null")
    }
}
