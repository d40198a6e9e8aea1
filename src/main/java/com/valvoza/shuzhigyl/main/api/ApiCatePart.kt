/*
 * Declares the two catalog calls: the whole three-level category tree in one response, and a paged
 * goods search that also returns brands and tags for filtering.
 */
package com.valvoza.shuzhigyl.main.api

import com.jaldabex.library.base.repository.api.app_host
import com.jaldabex.library.base.repository.domain.ResponseBean
import com.valvoza.shuzhigyl.bean.GoodsAllCateBean
import com.valvoza.shuzhigyl.bean.GoodsCateBean
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Every filter of getGoodsAllListM defaults to null, and Retrofit omits null query values, so a
 * call with only page and size sends just those two parameters. sort and desc are passed through
 * as strings.
 */
interface ApiCatePart {
    //    商品分类(三级，整棵树)
    @GET("$app_host/index/goods/category/list")
    suspend fun getGoodsCateListM(): ResponseBean<List<GoodsCateBean>>

    //    商品列表(分页)，按类型、关键词、品牌、分类、分组、标签筛选并排序；另带筛选用的品牌、标签
    @GET("$app_host/index/goods/list")
    suspend fun getGoodsAllListM(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("type") type: String? = null,
        @Query("keyword") keyword: String? = null,
        @Query("brand_id") brand_id: String? = null,
        @Query("category_id") category_id: String? = null,
        @Query("group_id") group_id: String? = null,
        @Query("tag_id") tag_id: String? = null,
        @Query("is_admin") is_admin: String? = null,
        @Query("is_collection") is_collection: String? = null,
        @Query("sort") sort: String? = null,
        @Query("desc") desc: String? = null
    ): ResponseBean<GoodsAllCateBean>
}
