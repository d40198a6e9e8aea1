/*
 * Holds two shared Gson instances, one dropping null fields and one writing them, for serialising.
 * Parsing into a class or a list returns null for blank input or any parse error instead of
 * throwing.
 */
package tools.shenle.slbaseandroid.tool

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser

/**
 * Gson 转换；解析失败返回 null
 */
object GsonUtils {
    private val gson: Gson = Gson()
    private val gsonWithNull: Gson = GsonBuilder().serializeNulls().create()

    @JvmStatic
    fun toJson(any: Any?): String = gson.toJson(any)

    /**
     * 值为 null 的字段也输出
     */
    @JvmStatic
    fun toJsonWithNull(any: Any?): String = gsonWithNull.toJson(any)

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrBlank()) return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * json 数组转成 clazz 的列表
     */
    @JvmStatic
    fun <T> fromJsonArray(json: String?, clazz: Class<T>): ArrayList<T>? {
        if (json.isNullOrBlank()) return null
        return try {
            val list = ArrayList<T>()
            // Each element is converted with the class token, so the list holds real T objects
            // rather than Gson's generic maps; one bad element makes the whole result null.
            JsonParser.parseString(json).asJsonArray.forEach {
                list.add(gson.fromJson(it, clazz))
            }
            list
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
