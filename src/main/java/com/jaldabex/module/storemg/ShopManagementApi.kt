/*
 * Declares the Retrofit service for store configuration and storefront decoration: shop profile
 * edits, the goods list, posters, navigation and carousel material, temporary activity zones and
 * their adverts, goods groups, goods categories, tags and image upload. Each method is a suspend
 * call whose annotation holds an absolute URL on one host, so Retrofit uses that URL in place of
 * any base URL. Every response comes wrapped in ResponseBean, typed as Any where the body is not
 * mapped to a bean. Eight profile methods form-post to the same shopEdit endpoint, and each sends
 * only its own fields, so one call changes one part of the profile. Structured settings such as
 * carousel, navigate, goods_list and advert go out as one string field each, so callers must
 * encode them before the call. The nullable lng, lat and block_id arguments are left out of the
 * request when they are null, and that is how a new activity zone is read or saved without an id.
 */
package com.jaldabex.module.storemg

import com.jaldabex.library.base.bean.DealerGoodsCategory
import com.jaldabex.library.base.bean.TagX
import com.jaldabex.library.base.bean.UpSuccessBean
import com.jaldabex.library.base.repository.domain.ResponseBean
import com.jaldabex.module.storemg.bean.ActivitySetInfoBean
import com.jaldabex.module.storemg.bean.ShopAdBean
import com.jaldabex.module.storemg.bean.ShopBannerBean
import com.jaldabex.module.storemg.bean.ShopBannerChooseGoodsBean
import com.jaldabex.module.storemg.bean.ShopBean
import com.jaldabex.module.storemg.bean.ShopCarouseSetInfoBean
import com.jaldabex.module.storemg.bean.ShopGoodListInfoBean
import com.jaldabex.module.storemg.bean.ShopGoodsGroupBean
import com.jaldabex.module.storemg.bean.ShopHomeBean
import com.jaldabex.module.storemg.bean.ShopNameNumBean
import com.jaldabex.module.storemg.bean.ShopNavigateBean
import com.jaldabex.module.storemg.bean.ShopNavigateMaterialLibBean
import com.jaldabex.module.storemg.bean.ShopPosterBean
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

// 门店装修相关接口
interface ShopManagementApi {

    /**
     * 模块接口说明：门店配置-店铺信息
     */
    @GET("https://api.storeadmin.example/admin/shop/Shop/shopInfo")
    suspend fun getShopInfo(): ResponseBean<ShopBean>

    /**
     * 模块接口说明：门店配置-营业时间
     * START_TIME
     * END_TIME
     */
    @FormUrlEncoded
    @POST("https://api.storeadmin.example/admin/shop/Shop/shopEdit")
    suspend fun shopEditBussTime(
        @Field("business_hours_start") business_hours_start: String,
        @Field("business_hours_end") business_hours_end: String,
    ): ResponseBean<Any>


    /**
     * 模块接口说明：门店配置-地址
     */
    @FormUrlEncoded
    @POST("https://api.storeadmin.example/admin/shop/Shop/shopEdit")
    suspend fun shopEdiShopAddress(
        @Field("operating_province") operating_province: String,
        @Field("operating_city") operating_city: String,
        @Field("operating_county") operating_county: String,
        @Field("operating_address") operating_address: String,
        @Field("house_number") house_number: String,
        @Field("lng") lng: Float?,
        @Field("lat") lat: Float?
    ): ResponseBean<Any>


    /**
     * 模块接口说明：门店配置-客服电话
     */
    @FormUrlEncoded
    @POST("https://api.storeadmin.example/admin/shop/Shop/shopEdit")
    suspend fun shopEditKfPhone(
        @Field("service_mobile") service_mobile: String,
    ): ResponseBean<Any>


    /**
     * 模块接口说明：门店配置-ICON
     */
    @FormUrlEncoded
    @POST("https://api.storeadmin.example/admin/shop/Shop/shopEdit")
    suspend fun shopEdiShopImg(
        @Field("shop_img") shop_img: String,
    ): ResponseBean<Any>

    /**
     * 模块接口说明：门店配置-公众号二维码
     */
    @FormUrlEncoded
    @POST("https://api.storeadmin.example/admin/shop/Shop/shopEdit")
    suspend fun shopEditCode(
        @Field("shop_wx_img") shop_wx_img: String,
    ): ResponseBean<Any>

    /**
     * 模块接口说明：门店配置-公司标志
     */
    @FormUrlEncoded
    @POST("https://api.storeadmin.example/admin/shop/Shop/shopEdit")
    suspend fun shopEditCompanyLogo(
        @Field("company_logo") company_logo: String,
    ): ResponseBean<Any>


    /**
     * 模块接口说明：门店配置-店铺名称
     */
    @FormUrlEncoded
    @POST("https://api.storeadmin.example/admin/shop/Shop/shopEdit")
    suspend fun shopEditShopName(
        @Field("shop_name") shop_name: String,
    ): ResponseBean<Any>

    /**
     * 模块接口说明：门店配置-店铺描述
     */
    @FormUrlEncoded
    @POST("https://api.storeadmin.example/admin/shop/Shop/shopEdit")
    suspend fun shopEditShopDes(
        @Field("shop_desc") shop_desc: String,
    ): ResponseBean<Any>


    /**
     * 模块接口说明：取店铺和店铺描述更改剩余次数
    请求方式：get
     */
    @GET("https://api.storeadmin.example/admin/shop/Shop/shopNameUpdateNum")
    suspend fun shopNameUpdateNum(
    ): ResponseBean<ShopNameNumBean>


    /**
     * 模块接口说明：门店装修-商品列表信息查询
     */
    @GET("https://api.storeadmin.example/admin/shop/Shop/goodsListSetInfo")
    suspend fun goodsListSetInfo(
    ): ResponseBean<ShopGoodListInfoBean>


    /**
     * 模块接口说明：门店装修-商品列表
     * Shop/goodsList
     */
    @GET("https://api.storeadmin.example/admin/shop/Shop/goodsList")
    suspend fun shopGoodsList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("goods_name") goods_name: String,
        @Query("order_fields") order_fields: Int,
        @Query("order_type") order_type: Int,
        @Query("is_ac_must") is_ac_must: Int
    ): ResponseBean<List<ShopBannerChooseGoodsBean>>

    /**
     * Overload of the call above for the same goodsList endpoint that also sends group_id; Kotlin
     * picks this form when seven arguments are passed. Because group_id is a non-null String, the
     * parameter is always written into the query string, unlike the nullable block_id parameters
     * further down. Paging, name search and ordering work as in the six-argument form, and the
     * result is the same List of ShopBannerChooseGoodsBean.
     */
    @GET("https://api.storeadmin.example/admin/shop/Shop/goodsList")
    suspend fun shopGoodsList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("goods_name") goods_name: String,
        @Query("order_fields") order_fields: Int,
        @Query("order_type") order_type: Int,
        @Query("is_ac_must") is_ac_must: Int,
        @Query("group_id") group_id:String
    ): ResponseBean<List<ShopBannerChooseGoodsBean>>

    /**
     * Same goodsList endpoint with only the paging, name and order parameters: is_ac_must and
     * group_id are not parameters of this method, so neither one appears in the request. Example:
     * shopGoodsLists(1, 20, "tea", 2, 1) sends
     * page=1&size=20&goods_name=tea&order_fields=2&order_type=1 and nothing else. It returns the
     * same List of ShopBannerChooseGoodsBean as the two shopGoodsList overloads.
     */
    @GET("https://api.storeadmin.example/admin/shop/Shop/goodsList")
    suspend fun shopGoodsLists(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("goods_name") goods_name: String,
        @Query("order_fields") order_fields: Int,
        @Query("order_type") order_type: Int
    ): ResponseBean<List<ShopBannerChooseGoodsBean>>



    /**
     * 模块接口说明：门店装修-商品列表 修改
     * Shop/goodsListSetting
     */
    @FormUrlEncoded
    @POST("https://api.storeadmin.example/admin/shop/Shop/goodsListSetting")
    suspend fun shopGoodsListSetting(
        @Field("code") code: String,
        @Field("value") value: String
    ): ResponseBean<Any>


    /**
     * 模块接口说明：门店装修-店铺海报信息
    请求方式：get
     */
    @GET("https://api.storeadmin.example/admin/shop/Shop/shopBills")
    suspend fun shopBills(
    ): ResponseBean<ShopPosterBean>


    /**
     * 模块接口说明：门店装修-店铺海报编辑
    请求方式：post
     */
    @FormUrlEncoded
    @POST("https://api.storeadmin.example/admin/shop/Shop/shopBillSetting")
    suspend fun shopBillSetting(
        @Field("template_name") template_name: String,
    ): ResponseBean<Any>

    /**
     * 模块接口说明：门店装修-导航素材库
     */
    @GET("https://api.storeadmin.example/admin/shop/Shop/navigateMaterialLib")
    suspend fun shopNavigateMaterialLib(
        @Query("page") page: Int,
        @Query("size") size: Int
    ): ResponseBean<List<ShopNavigateMaterialLibBean>>


    /**
     * 模块接口说明：门店装修-轮播素材库
    请求方式：get
     */
    @GET("https://api.storeadmin.example/admin/shop/Shop/carouselMaterialLib")
    suspend fun shopCarouselMaterialLib(
        @Query("page") page: Int,
        @Query("size") size: Int
    ): ResponseBean<List<ShopBannerBean>>


    /**
     * 模块接口说明：门店装修-轮播视频素材库
    请求方式： get
     */
    @GET("https://api.storeadmin.example/admin/shop/Shop/streamerMaterialLib")
    suspend fun shopAdCarouselMaterialLib(
        @Query("page") page: Int,
        @Query("size") size: Int
    ): ResponseBean<List<ShopBannerBean>>


    /**
     * 模块接口说明：门店装修-轮播信息
    请求方式： get
     */
    @GET("https://api.storeadmin.example/admin/shop/Shop/carouselSetInfo")
    suspend fun shopCarouselSetInfo(
    ): ResponseBean<ShopCarouseSetInfoBean>

    /**
     * 模块接口说明：门店装修-轮播设置
    请求方式：post
     */
    @FormUrlEncoded
    @POST("https://api.storeadmin.example/admin/shop/Shop/carouselSetting")
    suspend fun shopCarouserSetting(
        @Field("carousel") carousel: String
    ): ResponseBean<Any>


    /**
     * 模块接口说明：门店装修-导航配置信息
    请求方式：get
     */
    @GET("https://api.storeadmin.example/admin/shop/Shop/navigateSetInfo")
    suspend fun shopNavigateSetInfo(
    ): ResponseBean<ShopNavigateBean>


    /**
     * 模块接口说明：门店装修-导航配置
    请求方式：post
     */
    @FormUrlEncoded
    @POST("https://api.storeadmin.example/admin/shop/Shop/navigateSetting")
    suspend fun shopNavigateSetting(
        @Field("navigate") navigate: String
    ): ResponseBean<Any>


    /**
     * 模块接口说明：门店装修-获取临时活动专区信息
     */
    @GET("https://api.storeadmin.example/admin/shop/Shop/temporaryActivitySetInfo")
    suspend fun shopTemporaryActivitySetInfo(
        @Query("block_id") block_id: Int?            //区域id、 为新建专区不用传
    ): ResponseBean<ActivitySetInfoBean>


    /**
     * 模块接口说明：门店装修-临时活动专区编辑
     */
    @FormUrlEncoded
    @POST("https://api.storeadmin.example/admin/shop/Shop/temporaryActivitySetting")
    suspend fun shopTemporaryActivitySetting(
        @Field("block_name") block_name:String,
        @Field("item_name") item_name: String,
        @Field("template_id") template_id: String,
        @Field("goods_list") goods_list: String,
        @Field("start_time") start_time: String,
        @Field("end_time") end_time: String,
        @Field("block_id") block_id: Int? //	编辑的时候必填
    ): ResponseBean<Any>

    /**
     * 模块接口说明：门店装修-临时活动广告删除
     */
    @FormUrlEncoded
    @POST("https://api.storeadmin.example/admin/shop/Shop/temporaryActivityAdvertDel")
    suspend fun temporaryActivityAdvertDel(
        @Field("block_id") block_id: Int
    ): ResponseBean<Any>

    /**
     * 模块接口说明：门店装修-临时活动广告信息
     */
    @GET("https://api.storeadmin.example/admin/shop/Shop/temporaryActivityAdvertSetInfo")
    suspend fun temporaryActivityAdvertSetInfo(
        @Query("block_id") block_id: Int
    ): ResponseBean<ShopAdBean>

    /**
     * 模块接口说明：门店装修-临时活动广告编辑
     */
    @FormUrlEncoded
    @POST("https://api.storeadmin.example/admin/shop/Shop/temporaryActivityAdvertSetting")
    suspend fun temporaryActivityAdvertSetting(
        @Field("block_id") block_id: Int,
        @Field("start_time") start_time: String,
        @Field("end_time") end_time: String,
        @Field("advert") advert: String
    ): ResponseBean<Any>

    /**
     * 模块接口说明：门店装修-临时活动广告停用/启用
     */
    @FormUrlEncoded
    @POST("https://api.storeadmin.example/admin/shop/Shop/temporaryActivityAdvertStop")
    suspend fun temporaryActivityAdvertStop(
        @Field("block_id") block_id: Int,
        @Field("is_disable") is_disable: Int
    ): ResponseBean<Any>

    /**
     * 模块接口说明：门店装修-店铺装修信息
     */
    @GET("https://api.storeadmin.example/admin/shop/Shop/decorateSetInfo")
    suspend fun shopDecorateSetInfo(): ResponseBean<ShopHomeBean>

    /**
     * Fetches the tag list from the goods tag path, not the shop path, and passes tag as a query
     * parameter. The result is decoded as a plain List of TagX inside ResponseBean, with no paging
     * parameters.
     */
    @GET("https://api.storeadmin.example/admin/goods/tag/clist")
    suspend fun getDealerGoodsTagListM(
        @Query("tag") tag: String,
    ): ResponseBean<List<TagX>>


    /**
     * 上传图片
     */
    @Multipart
    @POST("https://api.storeadmin.example/admin/index/upload/uploadImage")
    suspend fun upLoadFileM(@Part file: MultipartBody.Part): ResponseBean<UpSuccessBean>


    /**
     * 商品分类-添加
     */
    @FormUrlEncoded
    @POST("https://api.storeadmin.example/admin/goods/goodsCategory/add")
    suspend fun createDealerGoodsClassifyM(
        @Field("category") category: String,
        @Field("pid") pid: String
    ): ResponseBean<DealerGoodsCategory>

    /**
     * 门店商品分组
    请求方式：get
     */
    @GET("https://api.storeadmin.example/admin/goods/group/dlist")
    suspend fun groupDlist(
        @Query("group_name") group_name: String
    ): ResponseBean<ShopGoodsGroupBean>


    /**
     * 门店商品分组-添加
    请求方式：post
     */
    @FormUrlEncoded
    @POST("https://api.storeadmin.example/admin/goods/group/add")
    suspend fun groupAdd(
        @Field("group_name") group_name: String,
        @Field("goods_ids") goods_ids: String // 商品id列表
    ): ResponseBean<Any>


    /**
     * 门店商品分组-修改
    请求方式post
     */
    @FormUrlEncoded
    @POST("https://api.storeadmin.example/admin/goods/group/update")
    suspend fun groupUpdata(
        @Field("group_name") group_name: String,
        @Field("id") id: String,
        @Field("goods_ids") goods_ids: String // 商品id列表
    ): ResponseBean<Any>

    /**
     * 门店商品分组-查询
    请求方式：get
     */
    @GET("https://api.storeadmin.example/admin/goods/group/cget")
    suspend fun groupCget(
        @Query("id") id: String,
    ): ResponseBean<Any>

    /**
     * 门店商品分组-删除
    请求方式：get
     */
    @GET("https://api.storeadmin.example/admin/goods/group/delete")
    suspend fun groupDel(
        @Query("id") id: String,
    ): ResponseBean<Any>


    /**
     * 门店商品分组 删除商品
     * 请求方式：get
     */
    @GET("https://api.storeadmin.example/admin/goods/GoodsGroup/delete")
    suspend fun groupGoodsDel(
        @Query("group_id") group_id: String,
        @Query("goods_id") goods_id: String,
    ): ResponseBean<Any>




    /**
     * Loads the goods category list in one request with no paging or filter parameters, as a List
     * of DealerGoodsCategory. It pairs with createDealerGoodsClassifyM, which adds a category
     * under a pid and returns the created DealerGoodsCategory, and with the edit and delete calls
     * below, which pick out a category by its id passed as a String.
     */
    @GET("https://api.storeadmin.example/admin/goods/goodsCategory/clist")
    suspend fun getDealerGoodsClassifyListM(): ResponseBean<List<DealerGoodsCategory>>

    /**
     * Renames a category by form-posting its id together with the new category text. Unlike the
     * add call it sends no pid, so this request carries no change of parent. The response body is
     * left as Any.
     */
    @FormUrlEncoded
    @POST("https://api.storeadmin.example/admin/goods/goodsCategory/update")
    suspend fun editDealerGoodsClassifyM(
        @Field("id") id: String,
        @Field("category") category: String
    ): ResponseBean<Any>

    /**
     * Deletes a category with a GET that carries the id as a query parameter, the same pattern
     * groupDel and groupGoodsDel use, while add and rename use form POSTs. Example:
     * delDealerGoodsClassifyM("12") requests goodsCategory/delete?id=12.
     */
    @GET("https://api.storeadmin.example/admin/goods/goodsCategory/delete")
    suspend fun delDealerGoodsClassifyM(
        @Query("id") id: String
    ): ResponseBean<Any>
}
