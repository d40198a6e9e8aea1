/*
 * Download ViewModel that holds an ApiServiceSl plus LiveData for a completion string and for
 * progress beans with bytes read, total length and URL.
 */
package tools.shenle.slbaseandroid.baseall

import androidx.lifecycle.MutableLiveData

import tools.shenle.slbaseandroid.http.ApiServiceSl

/**
 * 下载的ViewModel
 */
open class DownLoadViewModel(var apiServiceSl: ApiServiceSl) : BaseViewModelSl() {
    val downLoadSuccessM: MutableLiveData<String> = MutableLiveData()

    val downLoadProcressM: MutableLiveData<DownLoadProcressBean> = MutableLiveData()// 传输进度
}
