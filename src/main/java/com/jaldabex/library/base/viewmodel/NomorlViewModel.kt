package com.jaldabex.library.base.viewmodel

import com.jaldabex.library.base.repository.api.CommentApi

/**
 * 没有自己接口的界面共用的 ViewModel，可上传图片和视频
 */
open class NomorlViewModel(var repository: CommentApi) : BaseUpLoadViewModel(repository)
