package com.jaldabex.library.base.comment

import com.jaldabex.library.base.R

/**
 * 可切换的主题，值是主题的 style 资源 id，0 表示默认主题
 */
object AppThemeType {
    val RED_THEMEID: Int = R.style.AppThemeRed
}
