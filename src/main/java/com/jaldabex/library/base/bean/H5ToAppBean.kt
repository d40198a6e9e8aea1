package com.jaldabex.library.base.bean

import com.example.fragment.library.base.db.H5ToAppTable

/**
 * h5 与 app 的 id 对照表及其版本
 */
data class H5ToAppBean(
    var config_v: Int = 0,
    var list: List<H5ToAppTable>? = null
)
