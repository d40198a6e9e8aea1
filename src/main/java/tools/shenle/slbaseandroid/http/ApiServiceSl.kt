/*
 * Retrofit base service with a shared streaming file download.
 */
package tools.shenle.slbaseandroid.http

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * 基础接口：各模块的 Api 继承它，下载文件共用
 */
interface ApiServiceSl {
    @Streaming
    @GET
    suspend fun downLoadFile(@Url url: String): ResponseBody
}
