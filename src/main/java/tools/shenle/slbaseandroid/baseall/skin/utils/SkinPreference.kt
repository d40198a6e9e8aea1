/*
 * Singleton store of the current skin style id in private SharedPreferences, read by
 * SkinModeController.
 */
package tools.shenle.slbaseandroid.baseall.skin.utils

import android.content.Context
import android.content.SharedPreferences
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 保存当前皮肤（主题样式 id，0 为默认）
 */
class SkinPreference private constructor() {
    /**
     * Lazy, so UIUtilsSl.context is only read on first use.
     */
    private val pref: SharedPreferences by lazy {
        UIUtilsSl.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    fun getStyleResId(): Int = pref.getInt(KEY_STYLE_RES_ID, 0)

    fun setStyleResId(styleResId: Int): SkinPreference {
        // apply() writes to disk in the background, but getStyleResId sees the new value at once.
        pref.edit().putInt(KEY_STYLE_RES_ID, styleResId).apply()
        return this
    }

    companion object {
        private const val FILE_NAME = "meta-data"
        private const val KEY_STYLE_RES_ID = "skin-style-res-id"
        private val sInstance by lazy { SkinPreference() }

        @JvmStatic
        fun getInstance(): SkinPreference = sInstance
    }
}
