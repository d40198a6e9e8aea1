package com.jaldabex.module.storemg.bean

/**
 * 一张店铺海报模板，use_flag 为 1 表示正在使用
 */
class Datax(
    var img_url: String? = null,
    var template_name: String? = null,
    var use_flag: Int? = null,
)
