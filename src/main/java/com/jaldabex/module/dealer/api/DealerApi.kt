/*
 * Declares the Retrofit client contract for the dealer admin back end. It covers group-buy
 * (regiment) campaigns, gift, discount and order activities, coupons, users, goods with their
 * categories, tags, units and attributes, comment replies, and orders placed on a customer's
 * behalf. Each suspend method is one HTTP call to an absolute URL, which Retrofit uses in place of
 * any base URL. Reads send @Query parameters and most writes are form-encoded POSTs, though goods
 * listing, delisting, deletion and category or tag deletion go through GET. Every result arrives
 * wrapped in ResponseBean or ResponseListBean for the caller to unwrap.
 */
package com.jaldabex.module.dealer.api

import com.jaldabex.library.base.bean.DealerGoodsCategory
import com.jaldabex.library.base.bean.TagX
import com.jaldabex.library.base.repository.domain.ResponseBean
import com.jaldabex.library.base.repository.domain.ResponseListBean
import com.jaldabex.module.dealer.bean.DealerActDetailBean
import com.jaldabex.module.dealer.bean.DealerActItemBean
import com.jaldabex.module.dealer.bean.DealerEditGoodsDetailBean
import com.jaldabex.module.dealer.bean.DealerGoodsCateTitleBean
import com.jaldabex.module.dealer.bean.DealerGoodsItem
import com.jaldabex.module.dealer.bean.DealerGoodsSpecBean
import com.jaldabex.module.dealer.bean.DealerKhSkuInfo
import com.jaldabex.module.dealer.bean.DealerMzeDetailBean
import com.jaldabex.module.dealer.bean.DealerMzeItemBean
import com.jaldabex.module.dealer.bean.DealerMznDetailBean
import com.jaldabex.module.dealer.bean.DealerMznItemBean
import com.jaldabex.module.dealer.bean.DealerPjmgDetail
import com.jaldabex.module.dealer.bean.DealerPjmgListBean
import com.jaldabex.module.dealer.bean.DealerPtDetailBean
import com.jaldabex.module.dealer.bean.DealerPtItemBean
import com.jaldabex.module.dealer.bean.DealerUser
import com.jaldabex.module.dealer.bean.DealerYhqItemBean
import com.jaldabex.module.dealer.bean.DealerYhqSendHistoryItemBean
import com.jaldabex.module.dealer.bean.GoodsTypeViewBean
import com.jaldabex.module.dealer.bean.UnitBean
import com.valvoza.shuzhigyl.bean.AttrBean
import com.valvoza.shuzhigyl.bean.Brand
import com.valvoza.shuzhigyl.bean.DealerGoods
import com.valvoza.shuzhigyl.bean.DealerYhqDetailBean
import com.valvoza.shuzhigyl.bean.SkuBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface DealerApi {
    //拼团查询商品列表
    @GET("https://api.mall.example/admin/regiment/Regiment/regimentGoods")
    suspend fun getDealerSelectPtGoodsListActM(
        @Query("goods_name") goods_name: String,
        @Query("type") type: String,
        @Query("order") order: String,
        @Query("page") page: Int,
        @Query("size") size:Int=15,
    ):ResponseBean<List<DealerGoods>>

    //拼团创建
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/regiment/Regiment/regimentAdd")
    suspend fun submitCreateDealerPtM(
        @Field("goods_id") goods_id:String,
        @Field("goods_sku_id") goods_sku_id:String,
        @Field("goods_name") goods_name:String,
        @Field("item_name") item_name:String,
        @Field("regiment_price") regiment_price:String,
        @Field("shipping_fee_type") shipping_fee_type:String,
        @Field("delivery") delivery:String,
        @Field("regiment_type") regiment_type:String,
        @Field("regiment_num") regiment_num:String,
        @Field("low_limit") low_limit:String,
        @Field("low_limit_num") low_limit_num:String?=null,
        @Field("virtual_person") virtual_person:String,
        @Field("virtual_person_num") virtual_person_num:String?=null,
        @Field("start_time") start_time:String,
        @Field("end_time") end_time:String,
        @Field("purchase_limit") purchase_limit:String,
        @Field("purchase_limit_min") purchase_limit_min:String?=null,
        @Field("purchase_limit_max") purchase_limit_max:String?=null,
    ): ResponseBean<Any>

    //拼团列表
    @GET("https://api.mall.example/admin/regiment/Regiment/regimentList")
    suspend fun getDealerPtListM(
        @Query("tag") tag: String,
        @Query("regiment_name") regiment_name: String,
        @Query("page") page: Int,
        @Query("size") size: Int=15
    ):ResponseBean<List<DealerPtItemBean>>

    //拼团详情
    @GET("https://api.mall.example/admin/regiment/Regiment/regimentInfo")
    suspend fun getDealerPtDetailM(
        @Query("regiment_id")regiment_id: String
    ):ResponseBean<DealerPtDetailBean>

    //拼团成功
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/regiment/Regiment/completeNow")
    suspend fun successDealerPtM(@Field("regiment_id") regiment_id: String):ResponseBean<Any>

    //拼团取消
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/regiment/Regiment/regimentCancel")
    suspend fun disableDealerPtM(
        @Field("regiment_id")regiment_id: String
    ):ResponseBean<Any>

    //拼团删除
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/regiment/Regiment/regimentDel")
    suspend fun delDealerPtM(
        @Field("regiment_id") regiment_id: String
    ):ResponseBean<Any>

    //拼团重新编辑
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/regiment/Regiment/regimentEdit")
    suspend fun submitEditDealerPtM(
        @Field("regiment_id") regiment_id: String,
        @Field("goods_id") goods_id:String,
        @Field("goods_sku_id") goods_sku_id:String,
        @Field("goods_name") goods_name:String,
        @Field("item_name") item_name:String,
        @Field("regiment_price") regiment_price:String,
        @Field("shipping_fee_type") shipping_fee_type:String,
        @Field("delivery") delivery:String,
        @Field("regiment_type") regiment_type:String,
        @Field("regiment_num") regiment_num:String,
        @Field("low_limit") low_limit:String,
        @Field("low_limit_num") low_limit_num:String?=null,
        @Field("virtual_person") virtual_person:String,
        @Field("virtual_person_num") virtual_person_num:String?=null,
        @Field("start_time") start_time:String,
        @Field("end_time") end_time:String,
        @Field("purchase_limit") purchase_limit:String,
        @Field("purchase_limit_min") purchase_limit_min:String?=null,
        @Field("purchase_limit_max") purchase_limit_max:String?=null,
    ):ResponseBean<Any>

    //拼团回显数据
    @GET("https://api.mall.example/admin/regiment/Regiment/regimentRePublishInfo")
    suspend fun getDealerPtReFabuDetailM(
        @Query("regiment_id") regiment_id: String,
    ):ResponseBean<DealerPtDetailBean>

    //拼团重新发布
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/regiment/Regiment/regimentRePublish")
    suspend fun submitReFabuDealerPtM(
        @Field("goods_id") goods_id:String,
        @Field("goods_sku_id") goods_sku_id:String,
        @Field("goods_name") goods_name:String,
        @Field("item_name") item_name:String,
        @Field("regiment_price") regiment_price:String,
        @Field("shipping_fee_type") shipping_fee_type:String,
        @Field("delivery") delivery:String,
        @Field("regiment_type") regiment_type:String,
        @Field("regiment_num") regiment_num:String,
        @Field("low_limit") low_limit:String,
        @Field("low_limit_num") low_limit_num:String?=null,
        @Field("virtual_person") virtual_person:String,
        @Field("virtual_person_num") virtual_person_num:String?=null,
        @Field("start_time") start_time:String,
        @Field("end_time") end_time:String,
        @Field("purchase_limit") purchase_limit:String,
        @Field("purchase_limit_min") purchase_limit_min:String?=null,
        @Field("purchase_limit_max") purchase_limit_max:String?=null,
    ):ResponseBean<Any>

    //满赠商品查询
    @GET("https://api.mall.example/admin/marketing/Gift/goodList")
    suspend fun getDealerSelectGoodsListM( @Query("goods_name") goods_name: String,
                                           @Query("page") page: Int,
                                           @Query("size") size:Int=15,):ResponseBean<List<DealerGoods>>

    //满赠赠送商品查询
    @GET("https://api.mall.example/admin/marketing/Gift/giftList")
    suspend fun getDealerSelectGiftListM( @Query("goods_name") goods_name: String,
                                          @Query("page") page: Int,
                                          @Query("size") size:Int=15,):ResponseBean<List<DealerGoods>>

    //赠品赠品列表搜索
    @GET("https://api.mall.example/admin/marketing/OrderActivity/giftList")
    suspend fun getDealerSelectGiftListActM( @Query("goods_name") goods_name: String,
                                             @Query("page") page: Int,
                                             @Query("size") size:Int=15,):ResponseBean<List<DealerGoods>>

    //满赠创建
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/marketing/Gift/gfAdd")
    suspend fun submitCreateDealerMznM(
        @Field("goods_id") goods_id:String,
        @Field("goods_sku_id") goods_sku_id:String,
        @Field("act_name") act_name:String,
        @Field("start_time") start_time:Long?,
        @Field("end_time") end_time:Long?,
        @Field("type_id") type_id:String,
        @Field("act_info") act_info:String,
    ):ResponseBean<Any>

    //满赠列表
    @GET("https://api.mall.example/admin/marketing/Gift/gfList")
    suspend fun getDealerMznListM(
        @Query("time_flag") time_flag:String,
        @Query("act_name") act_name:String,
        @Query("page") page: Int,
        @Query("size") size: Int=15
    ): ResponseBean<List<DealerMznItemBean>>

    //满赠详情
    @GET("https://api.mall.example/admin/marketing/Gift/gfQuery")
    suspend fun getDealerMznDetailM(@Query("act_id") act_id:String):ResponseBean<DealerMznDetailBean>

    //满赠终止
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/marketing/Gift/gfStop")
    suspend fun disableDealerMznM(@Field("act_id") act_id:String):ResponseBean<Any>

    //满赠编辑
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/marketing/Gift/gfEdit")
    suspend fun submitEditDealerMznM(
        @Field("act_id") act_id:String,
        @Field("goods_id") goods_id:String,
        @Field("goods_sku_id") goods_sku_id:String,
        @Field("act_name") act_name:String,
        @Field("start_time") start_time:Long?,
        @Field("end_time") end_time:Long?,
        @Field("type_id") type_id:String,
        @Field("act_info") act_info:String,
    ):ResponseBean<Any>

    //满额折列表
    @GET("https://api.mall.example/admin/marketing/Discount/dcList")
    suspend fun getDealerMzeListM(
        @Query("time_flag") time_flag:String,
        @Query("act_name") act_name:String,
        @Query("page") page: Int,
        @Query("size") size: Int=15
    ): ResponseBean<List<DealerMzeItemBean>>

    //满额折创建
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/marketing/Discount/dcAdd")
    suspend fun submitCreateDealerMzeM(
        @Field("goods_ids") goods_ids:String,
        @Field("act_name") act_name:String,
        @Field("start_time") start_time:Long?,
        @Field("end_time") end_time:Long?,
        @Field("type_id") type_id:String,
        @Field("act_info") act_info:String,
    ):ResponseBean<Any>

    //满额折详情
    @GET("https://api.mall.example/admin/marketing/Discount/dcQuery")
    suspend fun getDealerMzeDetailM(@Query("act_id") act_id:String):ResponseBean<DealerMzeDetailBean>

    //满额折商品查询
    @GET("https://api.mall.example/admin/marketing/Discount/goodList")
    suspend fun getDealerSelectGoodsListMzeM(@Query("goods_name") goods_name: String,
                                             @Query("page") page: Int,
                                             @Query("size") size:Int=15):ResponseBean<List<DealerGoods>>

    //满额折重新编辑
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/marketing/Discount/dcEdit")
    suspend fun submitEditDealerMzeM(
        @Field("act_id") act_id:String,
        @Field("goods_id") goods_id:String,
        @Field("goods_sku_id") goods_sku_id:String,
        @Field("act_name") act_name:String,
        @Field("start_time") start_time:Long?,
        @Field("end_time") end_time:Long?,
        @Field("type_id") type_id:String,
        @Field("act_info") act_info:String,
    ):ResponseBean<Any>

    //满额折终止
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/marketing/Discount/dcStop")
    suspend fun disableDealerMzeM(@Field("act_id") act_id:String):ResponseBean<Any>

    //赠品活动列表
    @GET("https://api.mall.example/admin/marketing/OrderActivity/orderAcList")
    suspend fun getDealerActListM(
        @Query("time_flag") time_flag:String,
        @Query("act_name") act_name:String,
        @Query("page") page: Int,
        @Query("size") size: Int=15
    ): ResponseBean<List<DealerActItemBean>>

    //赠品活动终止
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/marketing/OrderActivity/orderAcStop")
    suspend fun disableDealerActM(@Field("act_id") act_id:String):ResponseBean<Any>

    //赠品活动详情
    @GET("https://api.mall.example/admin/marketing/OrderActivity/orderAcQuery")
    suspend fun getDealerActDetailM(@Query("act_id") act_id:String):ResponseBean<DealerActDetailBean>

    //赠品活动编辑
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/marketing/OrderActivity/orderAcEdit")
    suspend fun submitEditDealerActM(
        @Field("act_id") act_id:String,
        @Field("order_type") order_type:String,
        @Field("ac_type_id") ac_type_id:String,
        @Field("act_name") act_name:String,
        @Field("start_time") start_time:Long?,
        @Field("end_time") end_time:Long?,
        @Field("type_id") type_id:String,
        @Field("act_info") act_info:String,
    ):ResponseBean<Any>

    //赠品活动创建
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/marketing/OrderActivity/orderAcAdd")
    suspend fun submitCreateDealerActM(
        @Field("order_type") order_type:String,
        @Field("ac_type_id") ac_type_id:String,
        @Field("act_name") act_name:String,
        @Field("start_time") start_time:Long?,
        @Field("end_time") end_time:Long?,
        @Field("type_id") type_id:String,
        @Field("act_info") act_info:String,
    ):ResponseBean<Any>

    //优惠券列表
    @GET("https://api.mall.example/admin/marketing/coupon/dlist")
    suspend fun getDealerYhqListM(
        @Query("type_id") type_id:String,
        @Query("coupon_type") coupon_type:String?=null,
        @Query("page") page:Int,
        @Query("coupon_name") coupon_name:String?=null,
    ):ResponseListBean<DealerYhqItemBean>

    //优惠券停用
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/marketing/coupon/disable")
    suspend fun disableDealerYhqM(@Field("coupon_id") coupon_id: String):ResponseBean<Any>

    //优惠券详情
    @GET("https://api.mall.example/admin/marketing/coupon/cget")
    suspend fun getDealerYhqDetailM(@Query("coupon_id") coupon_id: String):ResponseBean<DealerYhqDetailBean>

    //优惠券重新编辑
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/marketing/coupon/update")
    suspend fun editYhqM(@Field("coupon_id") coupon_id:String,
                         @Field("grant_end_time") grant_end_time:Long?,
                         @Field("use_end_time") use_end_time:Long?,
                         @Field("is_show") is_show:String,
                         @Field("grant_amount") grant_amount:String,
                         @Field("restrict_number") restrict_number:String,
                         @Field("effective_days") effective_days:String,
                         ):ResponseBean<Any>
    //优惠券向用户发放 列表
    @GET("https://api.mall.example/admin/marketing/coupon/sendList")
    suspend fun getDealerYhqSendListM(
        @Query("coupon_id") coupon_id:String,
        @Query("page") page:Int,
    ): ResponseListBean<DealerYhqSendHistoryItemBean>
    //优惠券创建
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/marketing/coupon/add")
    suspend fun saveYhqM(
        @Field("coupon_name") coupon_name:String,
        @Field("grant_start_time") grant_start_time:Long?,
        @Field("grant_end_time") grant_end_time:Long?,
        @Field("use_start_time") use_start_time:Long?,
        @Field("use_end_time") use_end_time:Long?,
        @Field("is_show") is_show:String,
        @Field("grant_amount") grant_amount:String,
        @Field("restrict_number") restrict_number:String,
        @Field("money") money:String,
        @Field("order_money") order_money:String,
        @Field("effective_days") effective_days:String,
        @Field("goods_sku_id") goods_sku_id:String,
        @Field("type") type:String,
        @Field("status") status:String,
    ):ResponseBean<Any>

    //用户列表
    @GET("https://api.mall.example/admin/custom/Custom/userList")
    suspend fun getDealerUserListM(
        @Query("page") page: Int,
        @Query("size") size: Int=15,
        @Query("search_ctx") search_ctx: String? = null,
        @Query("last_cost_time_start") last_cost_time_start: String? = null,
        @Query("last_cost_time_end") last_cost_time_end: String? = null,
        @Query("create_time_start") create_time_start: String? = null,
        @Query("create_time_end") create_time_end: String? = null,
        @Query("membership_time_start") membership_time_start: String? = null,
        @Query("membership_time_end") membership_time_end: String? = null,
        @Query("is_membership") is_membership: String? = null,
    ): ResponseListBean<DealerUser>

    //用户优惠券列表
    @GET("https://api.mall.example/admin/custom/Custom/userCoupons")
    suspend fun getDealerUserYhqListM(
        @Query("user_id") user_id: String,
        @Query("page") page:Int,
        @Query("size") size: Int = 15,
    ): ResponseListBean<DealerYhqItemBean>

    //优惠券发放给用户（特定用户 优惠券列表数据上传）
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/custom/Custom/couponToUser")
    suspend fun sendCouponToUserM(@Field("user_id") user_id: String,
                                  @Field("coupon_list") coupon_list: String,):ResponseBean<Any>

    //优惠券发放给用户
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/marketing/coupon/send")
    suspend fun sendDealerYhqM(@Field("coupon_range") coupon_range:String,
                               @Field("user_ids") user_ids:String? = null,
                               @Field("is_membership") is_membership:String? = null,
                               @Field("coupon_id") coupon_id:String,):ResponseBean<Any>

    //专属指定商品规格查询
    @GET("https://api.mall.example/admin/marketing/Discount/goodList")
    suspend fun getKhSelectGoodsListMzeM(@Query("goods_name") goods_name: String,
                                         @Query("page") page: Int,
                                         @Query("size") size:Int=15,
                                         @Query("type") type:String,
                                         @Query("no_benefits") no_benefits:Int=0):ResponseBean<List<DealerKhSkuInfo>>

    //根据规格描述 获取 sku列表
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/goods/goods/addSkuArray")
    suspend fun getDealerSpecDescListM(@Field("attr_data") attr_data:String,
                                       @Field("unit") unit:String):ResponseBean<List<SkuBean>>
    //根据规格描述 获取 sku列表//编辑商品时候
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/goods/goods/addSkuArray")
    suspend fun getEditDealerSpecDescListM(@Field("attr_data") attr_data:String,
                                       @Field("unit") unit:String,
                                       @Field("goods_id") goods_id:String):ResponseBean<List<SkuBean>>
    //商品列表
    @GET("https://api.mall.example/admin/goods/goods/gList")
    suspend fun getDealerGoodsListM(@Query("type") type:String,
                                    @Query("page") page:Int,
                                    @Query("category_id") category_id:String? = null,
                                    @Query("goods_type") goods_type:String? = null,
                                    @Query("keyword") keyword:String? = null,
                                    @Query("tag_id") tag_id:String? = null):ResponseListBean<DealerGoodsItem>

    //商品上/下架
    @GET("https://api.mall.example/admin/goods/Goods/goodsOnSale")
    suspend fun UpDownDealerGoodsM(@Query("goods_id") goods_id:String,
                                   @Query("is_on_sale") is_on_sale:Int):ResponseBean<Any>

    //商品删除/还原
    @GET("https://api.mall.example/admin/goods/Goods/goodsDelete")
    suspend fun delRevertDealerGoodsM(@Query("goods_id") goods_id:String,
                                      @Query("is_delete") is_delete:Int):ResponseBean<Any>

    //商品编辑TITLE
    @GET("https://api.mall.example/admin/goods/goods/gTitle")
    suspend fun getDealerGoodsCateTitleM(): ResponseBean<DealerGoodsCateTitleBean>

    //商品编辑规格列表
    @GET("https://api.mall.example/admin/goods/goods/skuList")
    suspend fun getDealerGoodsSpecM(@Query("goods_id") goods_id:String):ResponseBean<List<DealerGoodsSpecBean>>

    //分类
    @GET("https://api.mall.example/admin/goods/category/clist")
    suspend fun getDealerGoodsCategoryListM():ResponseBean<List<DealerGoodsCategory>>

    //品牌
    @GET("https://api.mall.example/admin/goods/brand/clist")
    suspend fun getDealerGoodsBrandListM(@Query("category_id") category_id:String?):ResponseBean<List<Brand>>

    //单位
    @GET("https://api.mall.example/admin/goods/unit/clist")
    suspend fun getDealerGoodsUnitListM(@Query("category_id") category_id:String?):ResponseBean<List<UnitBean>>

    //属性
    @GET("https://api.mall.example/admin/goods/attribute/attrList")
    suspend fun getDealerGoodsAttrListM(@Query("category_id") category_id:String):ResponseBean<List<AttrBean>>

    //其他
    @GET("https://api.mall.example/admin/goods/attribute/clist")
    suspend fun getDealerCreateGoodsOtherM(@Query("category_id") category_id:String):ResponseBean<List<GoodsTypeViewBean>>

    //商品创建
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/goods/Goods/add")
    suspend fun addDealerGoodsM(@Field("goods_name") goods_name:String,
                                @Field("category_id") category_id:String,
                                @Field("brand_id") brand_id:String,
                                @Field("unit_id") unit_id:String,
                                @Field("goods_selling_point") goods_selling_point:String,
                                @Field("goods_detail") goods_detail:String,
                                @Field("goods_weight") goods_weight:String,
                                @Field("is_on_sale") is_on_sale:Int,
                                @Field("goods_category_id") goods_category_id:String,
                                @Field("tag_arr") tag_arr:String,
                                @Field("attr") attr:String,
                                @Field("goods_imgs") goods_imgs:String,
                                @Field("sku") sku:String,
    ):ResponseBean<Any>

    //商品编辑
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/goods/Goods/update")
    suspend fun editDealerGoodsM(@Field("goods_id") goods_id:String,
                                 @Field("goods_name") goods_name:String,
                                 @Field("category_id") category_id:String,
                                 @Field("brand_id") brand_id:String,
                                 @Field("unit_id") unit_id:String,
                                 @Field("goods_selling_point") goods_selling_point:String,
                                 @Field("goods_detail") goods_detail:String,
                                 @Field("goods_weight") goods_weight:String,
                                 @Field("goods_category_id") goods_category_id:String,
                                 @Field("tag_arr") tag_arr:String,
                                 @Field("attr") attr:String,
                                 @Field("goods_imgs") goods_imgs:String,
                                 @Field("sku") sku:String,
    ):ResponseBean<Any>

    //商品分类列表
    @GET("https://api.mall.example/admin/goods/goodsCategory/clist")
    suspend fun getDealerGoodsClassifyListM():ResponseBean<List<DealerGoodsCategory>>

    //商品分类 分类请求
    @GET("https://api.mall.example/admin/goods/goodsCategory/add")
    suspend fun getDealerGoodsClassifyInfoM(@Query("id") id:String):ResponseBean<DealerGoodsCategory>

    //创建商品分类
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/goods/goodsCategory/add")
    suspend fun createDealerGoodsClassifyM(@Field("category") category:String,
                                           @Field("pid") pid:String,):ResponseBean<DealerGoodsCategory>

    //商品分类 编辑
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/goods/goodsCategory/update")
    suspend fun editDealerGoodsClassifyM(@Field("id") id:String,
                                         @Field("category") category:String,):ResponseBean<Any>

    //商品分类 删除
    @GET("https://api.mall.example/admin/goods/goodsCategory/delete")
    suspend fun delDealerGoodsClassifyM(@Query("id") id:String):ResponseBean<Any>

    //商品标签列表
    @GET("https://api.mall.example/admin/goods/tag/clist")
    suspend fun getDealerGoodsTagListM():ResponseBean<List<TagX>>

    //商品标签 cget请求
    @GET("https://api.mall.example/admin/goods/tag/cget")
    suspend fun getDealerGoodsTagInfoM(@Query("id") id:String):ResponseBean<TagX>

    //创建商品标签
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/goods/tag/add")
    suspend fun createDealerGoodsTagM(@Field("tag") category:String):ResponseBean<TagX>

    //商品标签 编辑
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/goods/tag/update")
    suspend fun editDealerGoodsTagM(@Field("tag_id") tag_id:String,@Field("tag") tag:String):ResponseBean<Any>

    //商品标签 删除
    @GET("https://api.mall.example/admin/goods/tag/delete")
    suspend fun delDealerGoodsTagM(@Query("tag_id") tag_id:String):ResponseBean<Any>

    //商品详情
    @GET("https://api.mall.example/admin/goods/Goods/cget")
    suspend fun getDealerEditGoodsDetailM(@Query("goods_id") goods_id:String):ResponseBean<DealerEditGoodsDetailBean>

    //商品代销编辑
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/goods/Goods/distributionGoodsEdit")
    suspend fun editDealerTgGoodsM(@Field("goods_id") goods_id:String,
                                   @Field("goods_category_id") goods_category_id:String,
                                   @Field("sku") sku:String):ResponseBean<Any>

    //商品评价列表
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/order/Comment/commentList")
    suspend fun getDealerOrderPjmgListM(@Field("order_id") order_id:String? = null,
                                        @Field("keyword") keyword:String? = null,
                                        @Field("page") page:Int):ResponseBean<DealerPjmgListBean>

    //商品评价回复修改
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/order/Comment/alertReply")
    suspend fun editDealerOrderPjmgDetailM(@Field("comment_id") comment_id:String,
                                      @Field("content") content:String,
                                      @Field("is_show") is_show:String):ResponseBean<Any>
    //商品评价回复
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/order/Comment/replyComment")
    suspend fun submitDealerOrderPjmgDetailM(@Field("comment_id") comment_id:String,
                                       @Field("content") content:String,
                                       @Field("is_show") is_show:String):ResponseBean<Any>

    //商品评价详情
    @FormUrlEncoded
    @POST("https://api.mall.example/admin/order/Comment/commentDetail")
    suspend fun getDealerOrderPjmgDetailM(@Field("comment_id") comment_id:String):ResponseBean<DealerPjmgDetail>

    //代客下单订单列表
    @GET("https://api.mall.example/admin/order/DkOrder/dkOrderList")
    suspend fun getDealerDkOrderListM(
        @Query("page") page: Int,
        @Query("size") size: Int = 15,
        @Query("keyword") keyword: String? = null,
    ): ResponseListBean<DealerGoods>

    //代客下单订单详情
    @GET("https://api.mall.example/admin/order/DkOrder/dkOrderInfo")
    suspend fun getDealerDkOrderDetailM(@Query("order_id") order_id: String): ResponseBean<Any>
}
