/*
 * Declares a Retrofit service for the finance and statistics screens. Each suspend method points
 * at an absolute URL on one host, so the Retrofit base URL plays no part in these requests.
 * Methods marked FormUrlEncoded POST their arguments as form fields, and the GET methods send them
 * as query parameters. Retrofit leaves out null arguments, so a nullable filter passed as null is
 * simply not sent. Responses come back in ResponseBean or ResponseListBean, and the parsed payload
 * takes the type named in each signature.
 */
package com.jaldabex.module.cwtj

import com.jaldabex.library.base.repository.domain.ResponseBean
import com.jaldabex.library.base.repository.domain.ResponseListBean
import com.jaldabex.module.cwtj.bean.CwtjDddzItemBean
import com.jaldabex.module.cwtj.bean.CwtjFkjlListBean
import com.jaldabex.module.cwtj.bean.CwtjFkjlZjBean
import com.jaldabex.module.cwtj.bean.CwtjHyddDetailBean
import com.jaldabex.module.cwtj.bean.CwtjMyZhDetailItemBean
import com.jaldabex.module.cwtj.bean.CwtjMyZhItemBean
import com.jaldabex.module.cwtj.bean.CwtjSymxItemBean
import com.jaldabex.module.cwtj.bean.CwtjTxResultBean
import com.jaldabex.module.cwtj.bean.CwtjTxjlListBean
import com.jaldabex.module.cwtj.bean.CwtjZjzhAllBean
import com.jaldabex.module.cwtj.bean.SjtjCategoryItemBean
import com.jaldabex.module.cwtj.bean.SjtjFwphbItemBean
import com.jaldabex.module.cwtj.bean.SjtjZfphbItemBean

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CwtjApi {
    /**
     * Paged list bounded by Long start and end timestamps. All three fields are nullable and are
     * omitted when null.
     */
    @FormUrlEncoded
    @POST("https://b2c.shop.example/admin/finance/Order/FinanceList")
    suspend fun getYjsyListM(
        @Field("start_time") start_time: Long?, //开始时间时间戳
        @Field("end_time") end_time: Long?, //结束时间时间戳
        @Field("page") page: Int?, //第X页
    ): ResponseBean<CwtjFkjlListBean>

    /**
     * The null defaults let callers ask for totals with no time range, and then neither field is
     * sent.
     */
    @FormUrlEncoded
    @POST("https://b2c.shop.example/admin/finance/Order/collect")
    suspend fun getYjsyZjM(
        @Field("start_time") start_time: Long? = null, //开始时间时间戳
        @Field("end_time") end_time: Long? = null, //结束时间时间戳
    ): ResponseBean<CwtjFkjlZjBean>


    /**
     * size defaults to 15, so a caller that passes only page gets pages of 15 items.
     */
    @FormUrlEncoded
    @POST("https://b2c.shop.example/admin/finance/Order/financeOrder")
    suspend fun getYjmxListM(
        @Field("start_time") start_time: Long?, //开始时间时间戳
        @Field("end_time") end_time: Long?, //结束时间时间戳
        @Field("order_type") order_type: String?,
        @Field("is_ledger") is_ledger: String?,
        @Field("page") page: Int?, //第X页
        @Field("size") size: Int = 15, //每页条数
    ): ResponseBean<List<CwtjSymxItemBean>>

    /**
     * The withdrawal amount is sent as a string, so the caller decides its format and precision.
     */
    @FormUrlEncoded
    @POST("https://b2c.shop.example/admin/finance/Withdraw/apply")
    suspend fun applyTxM(
        @Field("pay_type") pay_type: String?,
        @Field("withdraw_money") withdraw_money: String?, //提现金额
        @Field("truename") truename: String?,
        @Field("openid") openid: String?,
    ): ResponseBean<CwtjTxResultBean>

    /**
     * Here page comes before the time bounds, unlike getYjsyListM, so positional calls must follow
     * this order.
     */
    @FormUrlEncoded
    @POST("https://b2c.shop.example/admin/finance/Withdraw/applyList")
    suspend fun getTxjlListM(
        @Field("page") page: Int?, //第X页
        @Field("start_time") start_time: Long?, //开始时间时间戳
        @Field("end_time") end_time: Long?, //结束时间时间戳
    ): ResponseBean<CwtjTxjlListBean>

    /**
     * The time bounds here are strings under s_time and e_time, not the Long timestamps used by
     * the POST endpoints.
     */
    @GET("https://b2c.shop.example/admin/finance/customerFunds/agentList")
    suspend fun getZjmxListM(
        @Query("s_time") s_time: String?, //开始时间
        @Query("e_time") e_time: String?, //结束时间
        @Query("type_name") type_name: String?,
        @Query("status") status: String?,
        @Query("pay_name") pay_name: String?,
        @Query("page") page: Int?, //第X页
    ): ResponseBean<CwtjZjzhAllBean>

    /**
     * Returns ResponseListBean rather than ResponseBean, so the result is read through a different
     * wrapper than most lists here.
     */
    @GET("https://b2c.shop.example/admin/finance/customerFunds/payOrder")
    suspend fun getDddzListM(
        @Query("s_time") s_time: String?, //开始时间
        @Query("e_time") e_time: String?, //结束时间
        @Query("status") status: String?,
        @Query("keyword") keyword: String?, //搜索关键字
        @Query("page") page: Int?, //第X页
    ): ResponseListBean<CwtjDddzItemBean>

    @FormUrlEncoded
    @POST("https://b2c.shop.example/admin/finance/Order/memberOrderInfo")
    suspend fun getHyddDeatailM(
        @Field("order_id") order_id: String?,
    ): ResponseBean<CwtjHyddDetailBean>


    /**
     * Takes no arguments and returns the whole list in one response, with no paging.
     */
    @GET("https://b2c.shop.example/admin/finance/BankCard/dlist")
    suspend fun getMyzhListM(): ResponseBean<List<CwtjMyZhItemBean>>

    /**
     * limit defaults to 15 but comes before page, which has no default. A call must therefore name
     * page or also give limit by position.
     */
    @GET("https://b2c.shop.example/admin/finance/BankCard/detailed")
    suspend fun getMyzhDetailM(
        @Query("bank_num") bank_num: String?,
        @Query("start_time") start_time: Long?,
        @Query("end_time") end_time: Long?,
        @Query("type") type: String?,
        @Query("limit") limit: Int? = 15,
        @Query("page") page: Int?,
    ): ResponseListBean<CwtjMyZhDetailItemBean>


    /**
     * Only the wrapper is typed, and the payload is left as Any.
     */
    @FormUrlEncoded
    @POST("https://b2c.shop.example/admin/finance/BankCard/add")
    suspend fun createMyzhM(
        @Field("company_name") company_name: String?,
        @Field("bank_account") bank_account: String?,
        @Field("bank_num") bank_num: String?,
    ): ResponseBean<Any>

    /**
     * Sends the id as a form field. Like createMyzhM, the payload is untyped.
     */
    @FormUrlEncoded
    @POST("https://b2c.shop.example/admin/finance/BankCard/delete")
    suspend fun delMyzhM(
        @Field("id") id: String?,
    ): ResponseBean<Any>


    @GET("https://b2c.shop.example/admin/analyze/Analyze/categoryList")
    suspend fun getSjtjCategoryListM(): ResponseBean<List<SjtjCategoryItemBean>>

    /**
     * The Kotlin parameter is called limit but is sent under the size query key, with a default of
     * 15.
     */
    @GET("https://b2c.shop.example/admin/analyze/Analyze/goodsVisitList")
    suspend fun getSjtjFwphbListM(
        @Query("start_time") start_time: String?,
        @Query("end_time") end_time: String?,
        @Query("category_ids") category_ids: String?,
        @Query("size") limit: Int? = 15,
        @Query("page") page: Int?,
    ): ResponseBean<List<SjtjFwphbItemBean>>


    /**
     * Same query shape and defaults as getSjtjFwphbListM, and it also sends limit as size.
     */
    @GET("https://b2c.shop.example/admin/analyze/Analyze/goodsSaleList")
    suspend fun getSjtjZfphbListM(
        @Query("start_time") start_time: String?,
        @Query("end_time") end_time: String?,
        @Query("category_ids") category_ids: String?,
        @Query("size") limit: Int? = 15,
        @Query("page") page: Int?,
    ): ResponseBean<List<SjtjZfphbItemBean>>

    /** 用微信授权 code 绑定提现微信 */
    @FormUrlEncoded
    @POST("https://b2c.shop.example/admin/finance/WxBind/save")
    suspend fun bindWxM(
        @Field("code") code: String?,
    ): ResponseBean<Any>

}
