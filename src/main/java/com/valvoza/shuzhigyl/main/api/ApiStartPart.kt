/*
 * Declares the Retrofit calls used at start-up and on the home screens: login, app initialization
 * with the H5 version, the H5-to-app table, region data, the personal center, unread and order
 * counters, and ad slots.
 */
package com.valvoza.shuzhigyl.main.api

import com.jaldabex.library.base.bean.AdBean
import com.jaldabex.library.base.bean.H5ToAppBean
import com.jaldabex.library.base.bean.UserBean
import com.jaldabex.library.base.repository.api.app_host
import com.jaldabex.library.base.repository.domain.ResponseBean
import com.jaldabex.library.base.repository.domain.ResponseListBean
import com.valvoza.shuzhigyl.bean.AppDdtjMsgNum
import com.valvoza.shuzhigyl.bean.AppInitBean
import com.valvoza.shuzhigyl.bean.AppMsgNum
import com.valvoza.shuzhigyl.bean.HomePersonBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * loginM takes a non-null account and password, so both are always posted as form fields.
 * getAddressToAppM returns an untyped List<Any>, leaving parsing to the caller. getAdListM is the
 * only paged call here; it pages one block_id's ads through page and size and returns a
 * ResponseListBean.
 */
interface ApiStartPart {
    //    账号密码登录
    @FormUrlEncoded
    @POST("$app_host/index/user/login")
    suspend fun loginM(
        @Field("account") account: String,
        @Field("password") password: String
    ): ResponseBean<UserBean>

    //    App初始化：版本、微信id、地区数据版本
    @GET("$app_host/index/app_init/info")
    suspend fun getAppInitBeanM(
        @Query("h5_v") h5_v: Int
    ): ResponseBean<AppInitBean>

    //    h5与app的对照表
    @GET("$app_host/index/h5_to_app/info")
    suspend fun getH5ToAppM(): ResponseBean<H5ToAppBean>

    //    省市区数据
    @GET("$app_host/index/region/list")
    suspend fun getAddressToAppM(): ResponseBean<List<Any>>

    //    个人中心
    @GET("$app_host/index/user/info")
    suspend fun getHomePersonM(): ResponseBean<HomePersonBean>

    //    未读消息数
    @GET("$app_host/index/message_number/info")
    suspend fun getMsgNumM(): ResponseBean<AppMsgNum>

    //    待发货、售后订单数
    @GET("$app_host/index/order_number/info")
    suspend fun getDdtjMsgNumM(): ResponseBean<AppDdtjMsgNum>

    //    广告位
    @GET("$app_host/index/goods/blockItem/list")
    suspend fun getAdListM(
        @Query("block_id") block_id: String,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): ResponseListBean<AdBean>
}
