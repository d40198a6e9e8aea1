/*
 * Declares the goods-side Retrofit calls: hot search words, a goods item's detail and promotion
 * data, favoriting, adding to the store warehouse and claiming a coupon. Reads are GETs keyed by
 * goods_id and writes are form POSTs.
 */
package com.valvoza.shuzhigyl.main.api

import com.jaldabex.library.base.repository.api.app_host
import com.jaldabex.library.base.repository.domain.ResponseBean
import com.jaldabex.library.base.repository.domain.ResponseListBean
import com.valvoza.shuzhigyl.bean.GoodsDetailBean
import com.valvoza.shuzhigyl.bean.HotKeyword
import com.valvoza.shuzhigyl.bean.TgGoodsDetailBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * setGoodsCollectionM always sends is_collection because it is a non-null Int. addMyCkM takes a
 * goods_sku_id, the same field that each TgAttr row in getTgGoodsDetailM's result carries.
 * getHotKeywordListM is the only paged call here.
 */
interface ApiGoodsPart {
    //    热搜词
    @GET("$app_host/index/hot_keyword/list")
    suspend fun getHotKeywordListM(
        @Query("page") page: Int,
        @Query("size") size: Int
    ): ResponseListBean<HotKeyword>

    //    商品详情
    @GET("$app_host/index/goods/detail")
    suspend fun getGoodsDetailM(
        @Query("goods_id") goods_id: String?
    ): ResponseBean<GoodsDetailBean>

    //    商品推广带货信息
    @GET("$app_host/index/distribution/detail")
    suspend fun getTgGoodsDetailM(
        @Query("goods_id") goods_id: String?
    ): ResponseBean<TgGoodsDetailBean>

    //    收藏/取消收藏商品，返回改后的商品
    @FormUrlEncoded
    @POST("$app_host/index/goods/setCollection")
    suspend fun setGoodsCollectionM(
        @Field("goods_id") goods_id: String?,
        @Field("is_collection") is_collection: Int
    ): ResponseBean<GoodsDetailBean>

    //    加入到店铺仓库
    @FormUrlEncoded
    @POST("$app_host/index/store_goods/add")
    suspend fun addMyCkM(
        @Field("goods_id") goods_id: String?,
        @Field("goods_sku_id") goods_sku_id: String?
    ): ResponseBean<Any>

    //    领取优惠券
    @FormUrlEncoded
    @POST("$app_host/index/user/coupon/add")
    suspend fun receiveCouponM(
        @Field("coupon_id") coupon_id: String?
    ): ResponseBean<Any>
}
