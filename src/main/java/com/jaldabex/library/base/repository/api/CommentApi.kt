/*
 * Retrofit service with suspend endpoints for image and video upload, WeChat binding and
 * unbinding, and ad click reporting. Upload and binding calls go to dealer_host and the ad click
 * goes to app_host; both are built into the path at compile time from the constants in
 * CommentApiKt. Every call returns a ResponseBean, so each result can be unwrapped with
 * dataConvert.
 */
package com.jaldabex.library.base.repository.api

import com.jaldabex.library.base.bean.UpSuccessBean
import com.jaldabex.library.base.bean.UpVideoSuccessBean
import com.jaldabex.library.base.repository.domain.ResponseBean
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import tools.shenle.slbaseandroid.http.ApiServiceSl

interface CommentApi : ApiServiceSl {
    //    上传单个图片
    @Multipart
    @POST("$dealer_host/admin/index/upload/uploadImage")
    suspend fun upLoadFileM(@Part file: MultipartBody.Part): ResponseBean<UpSuccessBean>

    //    上传单个视频
    @Multipart
    @POST("$dealer_host/admin/index/upload/uploadVideo")
    suspend fun upLoadVideoFileM(@Part file: MultipartBody.Part): ResponseBean<UpVideoSuccessBean>

    //    添加微信绑定
    @FormUrlEncoded
    @POST("$dealer_host/admin/user/Bind/wechatBind")
    suspend fun wxBindingM(
        @Field("code") code: String
    ): ResponseBean<Any>

    //    移除微信绑定
    @GET("$dealer_host/admin/user/Bind/unbind")
    suspend fun removeWxBindingM(): ResponseBean<Any>

    //    点击广告
    @GET("$app_host/index/goods/blockItem/itemClick")
    suspend fun getAdItemClickM(
        @Query("item_id") item_id: String,
        @Query("goods_id") goods_id: String
    ): ResponseBean<Any>
}
