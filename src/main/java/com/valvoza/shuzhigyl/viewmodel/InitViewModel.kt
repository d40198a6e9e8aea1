/*
 * Holds one LiveData flag that the startup page observes and updates. Its value is read once from
 * AppUtils.isAgreeOpen when the view model is created.
 */
package com.valvoza.shuzhigyl.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.library.base.AppUtils
import com.valvoza.shuzhigyl.main.api.Api
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl

/**
 * 启动页：isAgreeViewModel 为是否已同意隐私协议，初始值取本地保存的同意状态，同意弹窗点同意后置为 true
 */
class InitViewModel(val repository: Api) : BaseViewModelSl() {
    val isAgreeViewModel = MutableLiveData(AppUtils.isAgreeOpen())
}
