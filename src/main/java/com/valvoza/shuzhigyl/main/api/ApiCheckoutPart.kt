package com.valvoza.shuzhigyl.main.api

import com.jaldabex.library.base.repository.api.CommentApi
import com.jaldabex.library.base.repository.api.app_host
import com.jaldabex.library.base.repository.domain.ResponseBean
import com.valvoza.shuzhigyl.bean.AccountNumberBean
import com.valvoza.shuzhigyl.bean.AddressBean
import com.valvoza.shuzhigyl.bean.ConfirmOrder
import com.valvoza.shuzhigyl.bean.OrderToPayBean
import com.valvoza.shuzhigyl.bean.PayBean
import com.valvoza.shuzhigyl.bean.PayResultBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Extends CommentApi because the checkout screens upload attachments through BaseUpLoadViewModel.
 */
interface ApiCheckoutPart : CommentApi {
    //    下单页重新结算(换地址、发票类型、优惠券)，cart_id 为 json 数组
    @FormUrlEncoded
    @POST("$app_host/index/cart/checkout")
    suspend fun checkOutEditM(
        @Field("cart_id") cart_id: String?,
        @Field("address_id") address_id: String?,
        @Field("coupon_id") coupon_id: String?,
        @Field("user_coupon_id") user_coupon_id: String?,
        @Field("type") type: String?
    ): ResponseBean<ConfirmOrder>

    //    提交订单，invoice_data 为发票信息 json，goods_remarks 为商品备注 json 数组
    @FormUrlEncoded
    @POST("$app_host/index/order/add")
    suspend fun submitOrderM(
        @Field("cart_id") cart_id: String?,
        @Field("address_id") address_id: String?,
        @Field("coupon_id") coupon_id: String?,
        @Field("user_coupon_id") user_coupon_id: String?,
        @Field("type") type: String?,
        @Field("invoice_data") invoice_data: String?,
        @Field("remarks") remarks: String?,
        @Field("arrival_time") arrival_time: String?,
        @Field("attachment") attachment: String?,
        @Field("goods_remarks") goods_remarks: String?
    ): ResponseBean<OrderToPayBean>

    //    付款；线下支付(payment_id 5)带收款账号、付款时间和凭证
    @FormUrlEncoded
    @POST("$app_host/index/order_pay/add")
    suspend fun payOrderM(
        @Field("order_id") order_id: String?,
        @Field("payment_id") payment_id: String?,
        @Field("balance_money") balance_money: Double?,
        @Field("refund_money") refund_money: Double?,
        @Field("pay_time") pay_time: String?,
        @Field("attachment") attachment: String?,
        @Field("bank_account") bank_account: String?,
        @Field("bank_name") bank_name: String?,
        @Field("bank_num") bank_num: String?,
        @Field("remarks") remarks: String?
    ): ResponseBean<PayBean>

    //    支付结果
    @GET("$app_host/index/order/payInfo")
    suspend fun getPayResultM(
        @Query("order_id") order_id: String?
    ): ResponseBean<PayResultBean>

    //    收款账号
    @GET("$app_host/index/bank_account/list")
    suspend fun getOrderAccountNumberListM(): ResponseBean<List<AccountNumberBean>>

    //    收货地址列表
    @GET("$app_host/index/address/list")
    suspend fun getAddressListM(): ResponseBean<List<AddressBean>>

    //    收货地址详情
    @GET("$app_host/index/address/detail")
    suspend fun getAddressInfoM(
        @Query("id") address_id: String
    ): ResponseBean<AddressBean>

    //    新建收货地址
    @FormUrlEncoded
    @POST("$app_host/index/address/add")
    suspend fun addAddressM(
        @Field("consignee") consignee: String?,
        @Field("tel") tel: String?,
        @Field("province") province: String?,
        @Field("province_id") province_id: String?,
        @Field("city") city: String?,
        @Field("city_id") city_id: String?,
        @Field("county") county: String?,
        @Field("county_id") county_id: String?,
        @Field("address") address: String?,
        @Field("is_default") is_default: Int?
    ): ResponseBean<AddressBean>

    //    修改收货地址
    @FormUrlEncoded
    @POST("$app_host/index/address/edit")
    suspend fun editAddressM(
        @Field("id") address_id: String,
        @Field("consignee") consignee: String?,
        @Field("tel") tel: String?,
        @Field("province") province: String?,
        @Field("province_id") province_id: String?,
        @Field("city") city: String?,
        @Field("city_id") city_id: String?,
        @Field("county") county: String?,
        @Field("county_id") county_id: String?,
        @Field("address") address: String?,
        @Field("is_default") is_default: Int?
    ): ResponseBean<AddressBean>

    //    删除收货地址
    @FormUrlEncoded
    @POST("$app_host/index/address/del")
    suspend fun delAddressM(
        @Field("id") address_id: String?
    ): ResponseBean<Any>
}
