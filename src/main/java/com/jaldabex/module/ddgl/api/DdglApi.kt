/*
 * Declares the Retrofit service for a shop-admin backend. It covers order lists and details, price
 * adjustment, delivery templates, shipping by pickup code, express or shop delivery, pack-code
 * confirmation, comments, shop settings, reminders and after-sale refunds. Each method is a
 * suspend call that Retrofit turns into one HTTP request, and the decoded body comes back wrapped
 * in ResponseBean. Shipping endpoints pair a lookup with an action that takes the same order_id
 * and code: checkOrderCode or getOrderHXInfo with hxOrder, getOrderKdpsInfo with sendGoodsKdps,
 * getOrderMdpsInfo with sendGoodsMdps, and checkOrderPackCode with confirmOrderPackCode.
 */
package com.jaldabex.module.ddgl.api

import com.jaldabex.library.base.repository.domain.ResponseBean
import com.jaldabex.module.ddgl.bean.DdglCommentBean
import com.jaldabex.module.ddgl.bean.DdglCommentDetailBean
import com.jaldabex.module.ddgl.bean.DdglCommentReplyResultBean
import com.jaldabex.module.ddgl.bean.DdglExpressBean
import com.jaldabex.module.ddgl.bean.DdglExpressListBean
import com.jaldabex.module.ddgl.bean.DdglOrderDeliveryBean
import com.jaldabex.module.ddgl.bean.DdglOrderHXBean
import com.jaldabex.module.ddgl.bean.DdglOrderHXCheckBean
import com.jaldabex.module.ddgl.bean.DdglOrderListItem
import com.jaldabex.module.ddgl.bean.DdglOrderPackCheckBean
import com.jaldabex.module.ddgl.bean.DdglPSTemplateItem
import com.jaldabex.module.ddgl.bean.DdglRefundListBean
import com.jaldabex.module.ddgl.bean.DdglRefundListItem
import com.jaldabex.module.ddgl.bean.DdglRefundOperateResultBean
import com.jaldabex.module.ddgl.bean.DdglShopSettingsBean
import com.jaldabex.module.ddgl.bean.DdglUserRefundBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface DdglApi {

    //待代理商确认-待待代理商调价-父订单列表
    @GET("https://shop-admin.example/admin/order/Order/orders")
    suspend fun getOrderList(
        @Query("search_ctx") search_ctx: String? = null,
        @Query("order_status") order_status: Int? = null,
        @Query("page") page : Int,
        @Query("size") size : Int=10
    ): ResponseBean<List<DdglOrderListItem>>

    //待代理商确认-待待代理商调价-子订单列表
    @GET("https://shop-admin.example/admin/order/Order/childOrders")
    suspend fun getChildOrderList(
        @Query("search_ctx") search_ctx: String? = null,
        @Query("order_status") order_status: Int? = null,
        @Query("page") page : Int,
        @Query("size") size : Int=10
    ): ResponseBean<List<DdglOrderListItem>>

    //父订单信息
    @GET("https://shop-admin.example/admin/order/Order/orderInfo")
    suspend fun getOrderInfo(
        @Query("order_id") order_id: String,
    ): ResponseBean<DdglOrderListItem>

    //子订单信息
    @GET("https://shop-admin.example/admin/order/Order/childOrderInfo")
    suspend fun getChildOrderInfo(
        @Query("order_id") order_id: String,
    ): ResponseBean<DdglOrderListItem>

    //待代理商确认-待待代理商调价-调价
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/order/Order/orderPriceUpdate")
    suspend fun orderPriceUpdate(
        @Field("order_parent_id") order_parent_id: Int,
        @Field("shipping_fee") shipping_fee: Double?,
        @Field("price_list") price_list: String,
    ): ResponseBean<Any>

    //待代理商发货-待配货/发货列表
    // 查询物流模版
    @GET("https://shop-admin.example/admin/shop/Shop/deliveryInfo")
    suspend fun getDeliverySetting(
        @Query("delivery_type") delivery_type: String
    ): ResponseBean<List<DdglPSTemplateItem>>

    //设置配送模板tab切换为：门店配送时，请求接口
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/shop/Shop/shopShippingSetting")
    suspend fun setMdpsTemplate(
        @Field("distance") distance: Double,
        @Field("minimum_amount") minimum_amount: Double,
        @Field("first_num") first_num: Double,
        @Field("first_distance") first_distance: Double,
        @Field("first_price") first_price: Double,
        @Field("continued_price") continued_price: Double,
        @Field("continued_distance_price") continued_distance_price: Double
    ): ResponseBean<Any>

    //设置配送模板tab切换为：快递配送，请求接口
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/shop/Shop/expShippingSetting")
    suspend fun setKdpsTemplate(
        @Field("piece") piece: String,
        @Field("weight") weight: String,
        @Field("order_amount") order_amount: String
    ): ResponseBean<Any>

    //待代理商发货-待配货/发货列表-查询商品发货情况
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/order/Order/orderPackList")
    suspend fun getOrderPackList(
        @Field("order_id") order_id: Int? = null
    ): ResponseBean<DdglOrderDeliveryBean>

    //待代理商发货-待配货/发货列表-提醒采购商备货
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/shop/Shop/goodsReadyWarn")
    suspend fun goodsReadyWarn(
        @Field("order_id") order_id: Int
    ): ResponseBean<Any>

    //待代理商发货-待配货/发货列表-查询核销发货信息
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/order/Order/sendGoodsByCode")
    suspend fun getOrderHXInfo(
        @Field("order_id") order_id: Int,
        @Field("code") code: Int
    ): ResponseBean<DdglOrderHXBean>

    //待代理商发货-待配货/发货列表-查询快递发貨信息
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/order/Order/sendGoodsByExp")
    suspend fun getOrderKdpsInfo(
        @Field("order_id") order_id: Int
    ): ResponseBean<DdglOrderHXBean>

    //待代理商发货-待配货/发货列表-查询商家配送信息
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/order/Order/sendGoodsByShop")
    suspend fun getOrderMdpsInfo(
        @Field("order_id") order_id: Int
    ): ResponseBean<DdglOrderHXBean>

    //待代理商发货-待配货/发货列表-核销码确认(发起发货)
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/order/Order/checkordercode")
    suspend fun checkOrderCode(
        @Field("code") code: Int
    ): ResponseBean<DdglOrderHXCheckBean>

    //待代理商发货-待配货/发货列表-核销发货(发起发货)
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/order/Order/sendGoodsByCodeDo")
    suspend fun hxOrder(
        @Field("order_id") order_id: Int,
        @Field("code") code: Int,
        @Field("sendgoods") sendgoods: String
    ): ResponseBean<Any>

    //待代理商发货-待配货/发货列表-快递配发货(发起发货)
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/order/Order/sendGoodsByExpDo")
    suspend fun sendGoodsKdps(
        @Field("order_id") order_id: Int,
        @Field("express_id") express_id: Int,
        @Field("express_sn") express_sn: String,
        @Field("sendgoods") sendgoods: String
    ): ResponseBean<Any>

    //待代理商发货-待配货/发货列表-商家配送发货(发起发货)
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/order/Order/sendGoodsByShopDo")
    suspend fun sendGoodsMdps(
        @Field("order_id") order_id: Int,
        @Field("sendgoods") sendgoods: String
    ): ResponseBean<Any>

    //待代理商发货-待配货/发货列表-查询发货单发货情况
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/order/Order/expressList")
    suspend fun getExpressList(
        @Field("order_id") order_id: Int? = null
    ): ResponseBean<DdglExpressListBean>

    //待代理商发货-待配货/发货列表-查询单个发货单发货详情
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/order/Order/orderExpressInfo")
    suspend fun getOrderExpressInfo(
        @Field("order_id") order_id: Int,
        @Field("pack_id") pack_id: Int
    ): ResponseBean<DdglExpressBean>

    //待代理商发货-待配货/发货列表-打包发货码验证
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/order/Order/confirmPackByCode")
    suspend fun checkOrderPackCode(
        @Field("order_id") orderId: Int,
        @Field("code") code: String
    ): ResponseBean<DdglOrderPackCheckBean>

    //待代理商发货-待配货/发货列表-打包发货码确认(发起发货)
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/order/Order/confirmPackByCodeDo")
    suspend fun confirmOrderPackCode(
        @Field("order_id") orderId: Int,
        @Field("code") code: String
    ): ResponseBean<Any>

    //待代理商发货-商品已全部到店，买家可到店自提
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/order/Order/orderArriveUpdate")
    suspend fun orderArrived(
        @Field("order_id") order_id: Int,
        @Field("goods_json_str") goods_json_str: String? = null
    ): ResponseBean<Any>

    //待代理商发货-待配货/发货列表-提醒采购商发货
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/shop/Shop/deliveryWarn")
    suspend fun deliveryWarn(
        @Field("order_id") order_id: Int
    ): ResponseBean<Any>

    //待代理商发货-待配货/发货列表-修改配送信息
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/order/Order/editConsignee")
    suspend fun editConsignee(
        @Field("order_id") orderId: Int,
        @Field("consignee") consignee: String,
        @Field("tel") tel: String
    ): ResponseBean<Any>


    //商品评价确认
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/order/Comment/commentList")
    suspend fun getCommentList(
        @Field("order_id") order_id: Int? = null,
        @Field("keyword") keyword: String? = null
    ): ResponseBean<DdglCommentBean>

    //商品评价确认-评论详情
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/order/Comment/commentDetail")
    suspend fun getCommentDetail(
        @Field("comment_id") comment_id: Int
    ): ResponseBean<DdglCommentDetailBean>

    //商品评价确认-商家回复评论
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/order/Comment/replyComment")
    suspend fun replyComment(
        @Field("comment_id") comment_id: Int,
        @Field("content") content: String,
        @Field("is_show") is_show: Int
    ): ResponseBean<DdglCommentReplyResultBean>

    // 获取店铺基础设置信息
    @GET("https://shop-admin.example/admin/shop/Shop/shopSetInfo")
    suspend fun getShopSettings(): ResponseBean<DdglShopSettingsBean>

    //修改店铺基础设置
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/shop/Shop/shopSet")
    suspend fun setShopSettings(
        @Field("order_price_low") order_price_low: Double?,
        @Field("direct_to_user") direct_to_user: Int?,
        @Field("shop_shipping") shop_shipping: Int?,
        @Field("user_to_shop") user_to_shop: Int?,
        @Field("exp_shipping") exp_shipping: Int?,
        @Field("pay_delay") pay_delay: Int?,
        @Field("enough_not_warning") enough_not_warning: Int?,
        @Field("delivery_notice") delivery_notice: Int?,
        @Field("sale_after_service_delay") sale_after_service_delay: Int?,
        @Field("delivery_confirm_delay") delivery_confirm_delay: Int?,
        @Field("package_confirm_delay") package_confirm_delay: Int?,
        @Field("shop_sale_after") shop_sale_after: Int?,
        @Field("store_sale_after") store_sale_after: Int?,
        @Field("comment_show_is_disable") comment_show_is_disable: Int?
    ): ResponseBean<Any>

    //消息-提醒采购商付款
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/shop/Shop/orderPayWarn")
    suspend fun orderPayWarn(
        @Field("order_id") order_id: Int
    ): ResponseBean<Any>

    //售后待处理列表
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/refund/Refund/refundlist")
    suspend fun getRefundList(
        @Field("order_id") order_id: Int? = null,
        @Field("refund_id") refund_id: Int? = null,
        @Field("order_sn") order_sn: String? = null,
        @Field("status") status: Int? = null,
        @Field("keyword") keyword: String? = null,
        @Field("page") page: Int? = 1,
        @Field("size") size: Int = 10
    ): ResponseBean<DdglRefundListBean>

    //售后待处理列表-售后明细
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/refund/Refund/refundinfo")
    suspend fun getRefundInfo(
        @Field("refund_id") refund_id: Int? = null,
        @Field("refund_sn") refund_sn: String? = null
    ): ResponseBean<DdglRefundListItem>

    //售后待处理列表-同意申请
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/refund/Refund/refundAgree")
    suspend fun refundAgree(
        @Field("refund_id") refund_id: Int? = null,
        @Field("refund_sn") refund_sn: String? = null
    ): ResponseBean<DdglRefundOperateResultBean>

    //售后待处理列表-拒绝申请
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/refund/Refund/refundReject")
    suspend fun refundReject(
        @Field("refund_id") refund_id: Int,
        @Field("reject_case") reject_case: String
    ): ResponseBean<DdglRefundOperateResultBean>

    //售后待处理列表-确认收货
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/refund/Refund/refundExpressReceive")
    suspend fun refundExpressReceive(
        @Field("refund_id") refund_id: Int? = null,
        @Field("refund_sn") refund_sn: String? = null
    ): ResponseBean<DdglRefundOperateResultBean>

    // 代客售后
    // 获取订单商品
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/refund/UserRefund/refund")
    suspend fun getRefundGoodsList(
        @Field("order_id") order_id: Int
    ): ResponseBean<DdglUserRefundBean>
    // 代客申请售后
    @FormUrlEncoded
    @POST("https://shop-admin.example/admin/refund/UserRefund/refundApply")
    suspend fun refundApply(
        @Field("order_id") order_id: Int,
        @Field("refund_goods") refund_goods: String,
        @Field("refund_money") refund_money: Double,
        @Field("refund_reason") refund_reason: String = "代客售后",
        @Field("delivery_type") delivery_type: Int = 1,
        @Field("refund_type") refund_type: Int = 2
    ): ResponseBean<Any>

}
