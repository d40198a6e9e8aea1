package com.jaldabex.module.khdp

import com.jaldabex.library.base.repository.domain.ResponseBean
import com.jaldabex.module.dealer.bean.DealerKhGoodsListBean
import com.jaldabex.module.khdp.bean.KhglHymxListBean
import com.jaldabex.module.khdp.bean.KuglCustomerBean
import com.jaldabex.module.khdp.bean.KuglCustomerDetailBean
import com.jaldabex.module.khdp.bean.KuglHyqiSetBean
import com.jaldabex.module.khdp.bean.KuglJfmxListBean
import com.jaldabex.module.khdp.bean.KuglJfszBean
import com.jaldabex.module.khdp.bean.KuglQyYhqItemBean
import com.jaldabex.module.khdp.bean.KuglTagItemBean
import com.jaldabex.module.khdp.bean.KuglUserListBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** 客户管理接口定义 */
interface CustomerApi {

    /** 获取客户统计数据 */
    @GET("https://api.vendor.example/admin/custom/Custom/dataCount")
    suspend fun getKuglCustomerM(
        @Query("start_time") start_time:String,
        @Query("end_time") end_time:String
    ):ResponseBean<KuglCustomerBean>

    /** 获取积分设置 */
    @GET("https://api.vendor.example/admin/custom/Custom/moneyIntegral")
    suspend fun getJfszM():ResponseBean<KuglJfszBean>


    /** 获取会员列表 */
    @GET("https://api.vendor.example/admin/custom/Custom/userList")
    suspend fun getKuglUsersM(@Query("page") page:Int,
                              @Query("size") size:Int = 15,
                              @Query("search_ctx") search_ctx:String,
                              @Query("last_cost_time_start") last_cost_time_start:String,
                              @Query("last_cost_time_end") last_cost_time_end:String,
                              @Query("create_time_start") create_time_start:String,
                              @Query("create_time_end") create_time_end:String,
                              @Query("membership_time_start") membership_time_start:String,
                              @Query("membership_time_end") membership_time_end:String,
                              @Query("is_membership") is_membership:String
    ): ResponseBean<KuglUserListBean>

    /** 用户标签列表 */
    @GET("https://api.vendor.example/admin/custom/Custom/userTags")
    suspend fun getUserTagListM():ResponseBean<MutableList<KuglTagItemBean>>

    /** 添加用户标签 */
    @FormUrlEncoded
    @POST("https://api.vendor.example/admin/custom/Custom/userTagAdd")
    suspend fun addUserTagM(@Field("tag_name") tag_name:String):ResponseBean<KuglTagItemBean>

    /** 编辑用户标签 */
    @FormUrlEncoded
    @POST("https://api.vendor.example/admin/custom/Custom/userTagEdit")
    suspend fun editUserTagM(
        @Field("tag_id") tag_id:String,
        @Field("tag_name") tag_name:String
    ):ResponseBean<Any>

    /** 删除用户标签 */
    @FormUrlEncoded
    @POST("https://api.vendor.example/admin/custom/Custom/userTagDel")
    suspend fun delUserTagM(
        @Field("tag_ids") tag_ids:String,
    ):ResponseBean<Any>

    /** 设置用户标签 */
    @FormUrlEncoded
    @POST("https://api.vendor.example/admin/custom/Custom/userTagSet")
    suspend fun setUserTagM(
        @Field("user_id") user_id:String,
        @Field("user_tag") user_tag:String
    ):ResponseBean<Any>

    /** 用户备注 */
    @FormUrlEncoded
    @POST("https://api.vendor.example/admin/custom/Custom/userRemarkSet")
    suspend fun addBzM(
        @Field("user_id") user_id:String,
        @Field("remark") remark:String
    ):ResponseBean<Any>

    /** 添加用户 */
    @FormUrlEncoded
    @POST("https://api.vendor.example/admin/custom/Custom/userAdd")
    suspend fun sendUserAddM(
        @Field("tel") tel:String,
        @Field("user_name") user_name:String,
        @Field("sex") sex:String,
        @Field("birth") birth:String,
        @Field("user_tag") user_tag:String,
        @Field("remark") remark:String,
    ):ResponseBean<Any>

    /** 用户信息详情 */
    @GET("https://api.vendor.example/admin/custom/Custom/memberInfo")
    suspend fun getKuglCustomerDetailM(@Query("user_id") user_id:String):ResponseBean<KuglCustomerDetailBean>

    /** 用户积分明细 */
    @GET("https://api.vendor.example/admin/custom/Custom/userIntegralLog")
    suspend fun getKuglJfmxM(@Query("user_id") user_id:String,
                             @Query("page") page:Int,
                             @Query("size") size:Int = 15,
    ):ResponseBean<KuglJfmxListBean>

    /** 设置用户积分 */
    @FormUrlEncoded
    @POST("https://api.vendor.example/admin/custom/Custom/userIntegral")
    suspend fun addJfM(
        @Field("user_id") user_id:String,
        @Field("integral") integral:String,
        @Field("remark") remark:String,
    ):ResponseBean<Any>

    /** 添加会员 */
    @FormUrlEncoded
    @POST("https://api.vendor.example/admin/custom/Custom/memberShipAdd")
    suspend fun addVipM(
        @Field("user_id") user_id:String,
        @Field("months") months:String,
    ):ResponseBean<Any>

    /** 移除用户会员 */
    @FormUrlEncoded
    @POST("https://api.vendor.example/admin/custom/Custom/memberShipRemove")
    suspend fun removeVipM(
        @Field("user_id") user_id:String,
    ):ResponseBean<Any>

    /** 设置积分兑换规则 */
    @FormUrlEncoded
    @POST("https://api.vendor.example/admin/custom/Custom/moneyIntegralSet")
    suspend fun setJfszM(
        @Field("cost_integral") cost_integral:String,
        @Field("cost") cost:String,
        @Field("integral") integral:String,
        @Field("money_integral") money_integral:String,
    ):ResponseBean<Any>


    /** 获取会员权益明细 */
    @GET("https://api.vendor.example/admin/custom/Custom/benefitsLog")
    suspend fun getKuglHymxM(@Query("page") page:Int,
                             @Query("size") size:Int = 15,
    ): ResponseBean<KhglHymxListBean>

    /** 获取会员权益-商品列表 */
    @GET("https://api.vendor.example/admin/custom/Custom/benefitsGoodsList")
    suspend fun getKuglHyqyGoodsListM(@Query("goods_name") goods_name:String? = null,
                                      @Query("type") type:String? = null,
                                      @Query("page") page:Int,
                                      @Query("size") size:Int = 15,
    ): ResponseBean<MutableList<DealerKhGoodsListBean>>

    /** 获取会员权益-优惠券列表 */
    @GET("https://api.vendor.example/admin/custom/Custom/benefitsCouponsList")
    suspend fun getKuglHyqyYhqListM(@Query("page") page:Int,
                                      @Query("size") size:Int = 15,
    ): ResponseBean<MutableList<KuglQyYhqItemBean>>

    /** 设置会员权益 */
    @FormUrlEncoded
    @POST("https://api.vendor.example/admin/custom/Custom/memberShipSet")
    suspend fun sendHyqySetM(
        @Field("membership_type_name") membership_type_name:String,
        @Field("cost_once_disable") cost_once_disable:String,
        @Field("cost_accumulate_disable") cost_accumulate_disable:String,
        @Field("gain_type") gain_type:String,
        @Field("goods_benefits") goods_benefits:String,
        @Field("coupon_benefits") coupon_benefits:String,
    ):ResponseBean<Any>

    /** 获取会员权益 */
    @GET("https://api.vendor.example/admin/custom/Custom/membershipInfo")
    suspend fun getUserHyqySetM():ResponseBean<KuglHyqiSetBean>

    /** 给用户发放优惠券 */
    @FormUrlEncoded
    @POST("https://api.vendor.example/admin/custom/Custom/couponToUser")
    suspend fun sendCouponToUserM(
        @Field("user_id") user_id:String,
        @Field("coupon_list") coupon_list:String,
    ):ResponseBean<Any>
}
