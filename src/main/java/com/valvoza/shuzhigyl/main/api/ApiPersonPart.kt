/*
 * Declares Retrofit calls for the personal center: coupons and messages by type, settings and
 * agreement articles, SMS codes, password change and recovery, and logout. The two list calls
 * default size to 20, so callers can pass only type and page.
 */
package com.valvoza.shuzhigyl.main.api

import com.jaldabex.library.base.repository.api.app_host
import com.jaldabex.library.base.repository.domain.ResponseBean
import com.jaldabex.library.base.repository.domain.ResponseListBean
import com.valvoza.shuzhigyl.bean.AppMsgDetailBean
import com.valvoza.shuzhigyl.bean.AppMsgItemBean
import com.valvoza.shuzhigyl.bean.Coupon
import com.valvoza.shuzhigyl.bean.FindPwdUserBean
import com.valvoza.shuzhigyl.bean.PersonSettingBean
import com.valvoza.shuzhigyl.bean.PersonSettingDetailBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Password recovery takes two steps. First isTrueVerifycodeM checks mobile and code and returns
 * the matching account. Then findPwdM sends mobile, the new password and code. mobile and code are
 * non-null on the check but nullable on findPwdM, where a null is left out of the form. sendSmsM
 * needs a non-null type, for example 2 before recovery or 7 before a password change.
 * getAppMsgDetailM needs a non-null id, while getPersonSettingDetailM accepts null.
 */
interface ApiPersonPart {
    //    我的优惠券 type 1未使用 2已使用 3已过期
    @GET("$app_host/index/user/coupon/couponList")
    suspend fun getMyYhqListM(
        @Query("type") type: String?,
        @Query("page") page: Int,
        @Query("size") size: Int = 20
    ): ResponseListBean<Coupon>

    //    消息列表 type 1业务消息 2系统公告
    @GET("$app_host/index/user/user/notificationlist")
    suspend fun getAppMsgListM(
        @Query("type") type: String?,
        @Query("page") page: Int,
        @Query("size") size: Int = 20
    ): ResponseListBean<AppMsgItemBean>

    //    消息详情
    @GET("$app_host/index/user/user/notificationinfo")
    suspend fun getAppMsgDetailM(
        @Query("id") id: String
    ): ResponseBean<AppMsgDetailBean>

    //    设置页：协议文章列表、客服电话
    @GET("$app_host/index/user/config/info")
    suspend fun getPersonSettingM(): ResponseBean<PersonSettingBean>

    //    协议文章详情
    @GET("$app_host/index/user/article/detail")
    suspend fun getPersonSettingDetailM(
        @Query("id") id: String?
    ): ResponseBean<PersonSettingDetailBean>

    //    发送短信验证码 type 7修改密码 2找回密码
    @FormUrlEncoded
    @POST("$app_host/index/user/sms/sendSms")
    suspend fun sendSmsM(
        @Field("mobile") mobile: String?,
        @Field("type") type: String
    ): ResponseBean<Any>

    //    修改密码
    @FormUrlEncoded
    @POST("$app_host/index/user/account/changePassword")
    suspend fun updatePasswordM(
        @Field("mobile") mobile: String?,
        @Field("password") password: String,
        @Field("code") code: String
    ): ResponseBean<Any>

    //    找回密码：校验验证码，返回手机号对应的账号
    @GET("$app_host/index/user/account/getAccountByCode")
    suspend fun isTrueVerifycodeM(
        @Query("mobile") mobile: String,
        @Query("code") code: String
    ): ResponseBean<FindPwdUserBean>

    //    找回密码：设置新密码
    @FormUrlEncoded
    @POST("$app_host/index/user/account/findPassword")
    suspend fun findPwdM(
        @Field("mobile") mobile: String?,
        @Field("password") password: String,
        @Field("code") code: String?
    ): ResponseBean<Any>

    //    退出登录
    @GET("$app_host/index/user/account/logout")
    suspend fun loginOutM(): ResponseBean<Any>
}
