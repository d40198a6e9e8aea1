package com.jaldabex.library.base.bean

/**
 * 视频上传结果，playURL 是播放地址
 */
data class UpVideoSuccessBean(
    var playURL: String? = null
)
