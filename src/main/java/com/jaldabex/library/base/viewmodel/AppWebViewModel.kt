package com.jaldabex.library.base.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.library.base.repository.api.CommentApi
import tools.shenle.slbaseandroid.baseall.DownLoadViewModel

/**
 * 网页界面：currentUrlM 是要打开的网址，设置后网页加载它
 */
class AppWebViewModel(var repository: CommentApi) : DownLoadViewModel(repository) {
    val currentUrlM: MutableLiveData<String> by lazy { MutableLiveData<String>() }
}
