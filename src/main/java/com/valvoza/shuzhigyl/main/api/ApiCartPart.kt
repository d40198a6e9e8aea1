/*
 * Declares the Retrofit calls behind the purchase cart: the item count, the full contents, per-row
 * choose, quantity, unit and delete edits, checkout, and the add flow's spec lookup and
 * submission. Row edits are keyed by cart_id, while getAddCartInfoM and addCartM work from
 * goods_id and are the two calls AddCartInterface uses. Parameters that hold several values travel
 * as single strings, either comma-joined ids or JSON arrays built by the caller.
 */
package com.valvoza.shuzhigyl.main.api

import com.jaldabex.library.base.bean.Attr
import com.jaldabex.library.base.repository.api.app_host
import com.jaldabex.library.base.repository.domain.ResponseBean
import com.valvoza.shuzhigyl.bean.CartBean
import com.valvoza.shuzhigyl.bean.CartNumBean
import com.valvoza.shuzhigyl.bean.ConfirmOrder
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * is_choose, goods_number and type are non-null Int, so they are always sent, while a null cart_id
 * is left out of the form. cartCheckoutM posts to the same path as checkOutEditM but sends only
 * cart_id.
 */
interface ApiCartPart {
    //    采购车商品数
    @GET("$app_host/index/cart/number/get")
    suspend fun getCartNumM(): ResponseBean<CartNumBean>

    //    采购车(有效、失效商品，活动，合计)
    @GET("$app_host/index/cart/info")
    suspend fun getCartListM(): ResponseBean<CartBean>

    //    选中/取消选中，id 为 cart_id，多个以逗号分隔
    @FormUrlEncoded
    @POST("$app_host/index/cart/setChoose")
    suspend fun changeCartCheckM(
        @Field("id") cart_id: String?,
        @Field("is_choose") is_choose: Int
    ): ResponseBean<Any>

    //    修改订购数
    @FormUrlEncoded
    @POST("$app_host/index/cart/updateNum")
    suspend fun changeCartNumM(
        @Field("id") cart_id: String?,
        @Field("goods_number") goods_number: Int
    ): ResponseBean<Any>

    //    修改单位
    @FormUrlEncoded
    @POST("$app_host/index/cart/updateUnit")
    suspend fun changeCartUnitM(
        @Field("id") cart_id: String?,
        @Field("unit_id") unit_id: String?
    ): ResponseBean<Any>

    //    移除商品，ids 为 cart_id，多个以逗号分隔；type 1 清空失效商品
    @FormUrlEncoded
    @POST("$app_host/index/cart/del")
    suspend fun delCartGoodsM(
        @Field("ids") cart_id: String?,
        @Field("type") type: Int
    ): ResponseBean<Any>

    //    结算，cart_id 为 json 数组
    @FormUrlEncoded
    @POST("$app_host/index/cart/checkout")
    suspend fun cartCheckoutM(
        @Field("cart_id") cart_id: String
    ): ResponseBean<ConfirmOrder>

    //    加入采购车时商品的单位及各规格
    @GET("$app_host/index/cart/sku/list")
    suspend fun getAddCartInfoM(
        @Query("goods_id") goods_id: String?
    ): ResponseBean<List<Attr>>

    //    加入采购车，goods 为 AddCartGoodsBean 的 json 数组
    @FormUrlEncoded
    @POST("$app_host/index/cart/add")
    suspend fun addCartM(
        @Field("goods") goods: String
    ): ResponseBean<Any>
}
