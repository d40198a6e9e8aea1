/*
 * Wraps one private SharedPreferences file. put builds an editor for the value's runtime type, and
 * the two public writers differ only in apply versus commit. Reads choose the typed getter from
 * the runtime type of the default value, so the default must have the same type as the stored
 * value.
 */
package com.jaldabex.library.base

import android.content.Context
import android.content.SharedPreferences
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 本地保存的配置(SharedPreferences)。值的类型由默认值决定：String、Int、Long、Float、Boolean；
 * 保存 null 即删除。
 */
object SPUtils {
    private const val SP_NAME = "app_config"

    /**
     * Looked up again on each access; Android returns the same instance for the same name.
     */
    private val sp: SharedPreferences
        get() = UIUtilsSl.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    /**
     * 保存，后台写入磁盘
     */
    fun putData(key: String, value: Any?) {
        put(key, value).apply()
    }

    /**
     * 保存，写入磁盘后才返回
     */
    fun putSyncData(key: String, value: Any?) {
        put(key, value).commit()
    }

    /**
     * 读取，结果交给 back
     */
    fun <T> getData(key: String, defaultValue: T, back: (T) -> Unit) {
        back(getSyncData(key, defaultValue))
    }

    /**
     * 读取，没有保存过或类型不同时返回默认值
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getSyncData(key: String, defaultValue: T): T {
        val sp = sp
        // A missing key returns the default before any getter runs, so a value removed by saving
        // null reads as the default.
        if (!sp.contains(key)) return defaultValue
        return try {
            when (defaultValue) {
                is String -> sp.getString(key, defaultValue) as T
                is Int -> sp.getInt(key, defaultValue) as T
                is Long -> sp.getLong(key, defaultValue) as T
                is Float -> sp.getFloat(key, defaultValue) as T
                is Boolean -> sp.getBoolean(key, defaultValue) as T
                else -> (sp.all[key] as? T) ?: defaultValue
            }
        } catch (e: ClassCastException) {
            defaultValue
        }
    }

    private fun put(key: String, value: Any?): SharedPreferences.Editor {
        val editor = sp.edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        return editor
    }
}
