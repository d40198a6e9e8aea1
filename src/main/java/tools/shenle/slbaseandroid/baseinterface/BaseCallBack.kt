/*
 * Each method defaults to doing nothing, so a call to one that is not overridden is silently
 * ignored.
 */
package tools.shenle.slbaseandroid.baseinterface

/**
 * 通用回调，按需复写
 */
interface BaseCallBack {
    fun onCallBack(obj: Any?) {}

    fun onFailure(obj: Any?) {}

    fun callBack() {}
}
