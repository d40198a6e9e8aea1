package com.jaldabex.library.base.bean

/**
 * 图片上传结果，file 是图片地址
 */
data class UpSuccessBean(
    var file: String? = null
)
