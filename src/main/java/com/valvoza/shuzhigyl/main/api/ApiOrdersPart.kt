/*
 * Declares Retrofit calls for the order flow: the filtered, paged order list, order detail and
 * cancellation, shipments with their goods and receipt, and the order's log and payment records.
 * order_id keys reads of a whole order, while stock_id keys a single shipment for confirmReceiveM
 * and getOrderFhGoodsListM.
 */
package com.valvoza.shuzhigyl.main.api

import com.jaldabex.library.base.repository.api.app_host
import com.jaldabex.library.base.repository.domain.ResponseBean
import com.jaldabex.library.base.repository.domain.ResponseListBean
import com.valvoza.shuzhigyl.bean.OrderDetailBean
import com.valvoza.shuzhigyl.bean.OrderFhItemBean
import com.valvoza.shuzhigyl.bean.OrderGoods
import com.valvoza.shuzhigyl.bean.OrderJlItemBean
import com.valvoza.shuzhigyl.bean.OrderListItem
import com.valvoza.shuzhigyl.bean.OrderPayItemBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * In getOrderListM only page, size and type have no default; the five filters default to null and
 * are then left out of the query. cancel_reason and the stock_id of getOrderFhGoodsListM are
 * non-null String, so Kotlin callers must supply a value. Every list call here returns a
 * ResponseListBean.
 */
interface ApiOrdersPart {
    //    订单列表，type 订单状态；keywords 搜索；s_time/e_time、order_form、pay_status 筛选
    @GET("$app_host/index/order/list")
    suspend fun getOrderListM(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("type") type: String?,
        @Query("keywords") keywords: String? = null,
        @Query("s_time") s_time: String? = null,
        @Query("e_time") e_time: String? = null,
        @Query("order_form") order_form: String? = null,
        @Query("pay_status") pay_status: String? = null
    ): ResponseListBean<OrderListItem>

    //    订单详情
    @GET("$app_host/index/order/detail")
    suspend fun getOrderDetailM(
        @Query("order_id") order_id: String?
    ): ResponseBean<OrderDetailBean>

    //    取消订单，cancel_reason 取消原因
    @FormUrlEncoded
    @POST("$app_host/index/order/setCancel")
    suspend fun cancelOrderM(
        @Field("order_id") order_id: String?,
        @Field("cancel_reason") cancel_reason: String
    ): ResponseBean<Any>

    //    订单的发货记录
    @GET("$app_host/index/order_stock/list")
    suspend fun getOrderFhListM(
        @Query("order_id") order_id: String?
    ): ResponseListBean<OrderFhItemBean>

    //    发货单确认收货
    @FormUrlEncoded
    @POST("$app_host/index/order_stock/setReceive")
    suspend fun confirmReceiveM(
        @Field("stock_id") stock_id: String?
    ): ResponseBean<Any>

    //    发货单的商品清单
    @GET("$app_host/index/order_stock_goods/list")
    suspend fun getOrderFhGoodsListM(
        @Query("stock_id") stock_id: String
    ): ResponseListBean<OrderGoods>

    //    订单操作日志
    @GET("$app_host/index/order_log/list")
    suspend fun getOrderJlListM(
        @Query("order_id") order_id: String?
    ): ResponseListBean<OrderJlItemBean>

    //    订单的付款记录
    @GET("$app_host/index/order_pay/list")
    suspend fun getOrderPayListM(
        @Query("order_id") order_id: String?
    ): ResponseListBean<OrderPayItemBean>
}
