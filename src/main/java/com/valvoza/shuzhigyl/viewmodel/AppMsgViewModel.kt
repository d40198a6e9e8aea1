/*
 * Loads one message's detail by id under launchWithLoadState and posts a non-null result to
 * msgDetailBeanM. The Api is also passed to the DownLoadViewModel base, from which this class
 * inherits its download handling.
 */
package com.valvoza.shuzhigyl.viewmodel

import androidx.lifecycle.MutableLiveData
import com.valvoza.shuzhigyl.bean.AppMsgDetailBean
import com.valvoza.shuzhigyl.main.api.Api
import tools.shenle.slbaseandroid.baseall.DownLoadViewModel
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 消息详情，附件经 DownLoadViewModel 下载
 */
class AppMsgViewModel(val repository: Api) : DownLoadViewModel(repository) {
    val msgDetailBeanM = MutableLiveData<AppMsgDetailBean>()

    fun getMsgDetail(id: String) {
        launchWithLoadState {
            repository.getAppMsgDetailM(id).dataConvertWithLoadState(loadState)?.let {
                msgDetailBeanM.value = it
            }
        }
    }
}
