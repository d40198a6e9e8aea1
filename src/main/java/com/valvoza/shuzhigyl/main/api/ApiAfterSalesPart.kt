/*
 * Declares Retrofit suspend calls for after-sales returns. They list the goods an order can
 * return, submit and cancel a request, and read lists, details, logs and refund records. GET calls
 * send their arguments as query parameters and the @FormUrlEncoded POST calls send them as form
 * fields. Retrofit leaves null @Query and @Field arguments out of the request. Single results come
 * wrapped in ResponseBean and paged lists in ResponseListBean.
 */
package com.valvoza.shuzhigyl.main.api

import com.jaldabex.library.base.repository.api.app_host
import com.jaldabex.library.base.repository.domain.ResponseBean
import com.jaldabex.library.base.repository.domain.ResponseListBean
import com.valvoza.shuzhigyl.bean.OrderJlItemBean
import com.valvoza.shuzhigyl.bean.ShFkBean
import com.valvoza.shuzhigyl.bean.ShGoodsDetail
import com.valvoza.shuzhigyl.bean.ShSelectGoods
import com.valvoza.shuzhigyl.bean.ShThItem
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Calls are keyed two ways: order_id for returnable goods, submission and logs, and after_sale_id
 * for detail, cancel and refund records. getShJlListM returns a whole list inside ResponseBean,
 * while getShListM pages through page and size. goods_list is non-null, so it is always posted.
 */
interface ApiAfterSalesPart {
    //    订单可申请售后的商品
    @GET("$app_host/index/after_sale/goods/get")
    suspend fun getKtGoodsListM(
        @Query("order_id") order_id: String?
    ): ResponseBean<ShSelectGoods>

    //    提交售后申请，goods_list 为退货商品的 json 数组
    @FormUrlEncoded
    @POST("$app_host/index/after_sale/add")
    suspend fun addShM(
        @Field("order_id") order_id: String?,
        @Field("consult_amount") consult_amount: String?,
        @Field("attachment") attachment: String?,
        @Field("remarks") remarks: String?,
        @Field("goods_list") goods_list: String
    ): ResponseBean<Any>

    //    退货单列表，order_sn 只看该订单的退货单，keyword 为搜索内容
    @GET("$app_host/index/after_sale/list")
    suspend fun getShListM(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("after_sales_status") after_sales_status: String?,
        @Query("pay_status") pay_status: String?,
        @Query("order_sn") order_sn: String?,
        @Query("keyword") keyword: String?
    ): ResponseListBean<ShThItem>

    //    退货单详情
    @GET("$app_host/index/after_sale/detail")
    suspend fun getShDetailM(
        @Query("after_sale_id") after_sale_id: String?
    ): ResponseBean<ShGoodsDetail>

    //    取消退货
    @FormUrlEncoded
    @POST("$app_host/index/after_sale/setCancel")
    suspend fun cancelShM(
        @Field("after_sale_id") after_sale_id: String?
    ): ResponseBean<Any>

    //    售后操作日志
    @GET("$app_host/index/after_sale/log/list")
    suspend fun getShJlListM(
        @Query("order_id") order_id: String?
    ): ResponseBean<List<OrderJlItemBean>>

    //    退货单的退款记录
    @GET("$app_host/index/after_sale/refund/get")
    suspend fun getShFkListM(
        @Query("after_sale_id") after_sale_id: String?
    ): ResponseBean<ShFkBean>
}
