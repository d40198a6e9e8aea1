/*
 * Serves a paged goods list whose request is built from the mutable filter fields at the moment
 * each page loads, so callers set type, keyword, sort and the rest before refreshing. Any null or
 * empty field is sent as null. Page 1 also publishes the response to titleBeanM, even when it is
 * null, and to beanM only when it is non-null. Every page's data list goes to doSuccess. The
 * add-to-cart LiveData and job are held here for AddCartInterface.
 */
package com.valvoza.shuzhigyl.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.library.base.bean.Attr
import com.jaldabex.library.base.bean.GoodsItem
import com.valvoza.shuzhigyl.bean.GoodsAllCateBean
import com.valvoza.shuzhigyl.inteface.AddCartInterface
import com.valvoza.shuzhigyl.main.api.Api
import com.valvoza.shuzhigyl.main.fragment.GoodsCateOtherFragment
import kotlinx.coroutines.Job
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 商品列表(搜索结果、常购、收藏、促销、浏览、分组等)：type 为 GoodsCateOtherFragment.TYPE_* 之一，
 * 其余字段为筛选条件，为空的不传
 */
open class BaseGoodsListViewModel(override val repository: Api) : BaseRefreshViewModelSl<GoodsItem>(),
    AddCartInterface {
    /**
     * Besides being sent as-is, it switches on is_collection when it equals TYPE_COLLECT.
     */
    var type: String? = null
    var brand_id: String? = null
    var keyword: String? = null
    var goods_id: String? = null
    var category_id: String? = null
    var group_id: String? = null
    var tag_id: String? = null
    var is_admin: String? = null

    //排序字段
    var sort: String? = null

    //排序方向(asc/desc)
    var desc: String? = null

    /**
     * 第一页带来的品牌、标签，给筛选栏用
     */
    val titleBeanM = MutableLiveData<GoodsAllCateBean?>()

    /**
     * 列表的第一页（搜索页以它判断有无结果，加载更多的空页不算）
     */
    val beanM = MutableLiveData<GoodsAllCateBean>()

    /**
     * State required by AddCartInterface; this class only holds it.
     */
    override val addCartInfoListM = MutableLiveData<List<Attr>>()
    override val changeCartNumM = MutableLiveData<Int>()
    override val addCartSuccessM = MutableLiveData<Boolean>()
    override var addCartInfoJob: Job? = null

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            val bean = repository.getGoodsAllListM(
                page,
                maxPageSize,
                type = type.takeUnless { it.isNullOrEmpty() },
                keyword = keyword.takeUnless { it.isNullOrEmpty() },
                brand_id = brand_id.takeUnless { it.isNullOrEmpty() },
                category_id = category_id.takeUnless { it.isNullOrEmpty() },
                group_id = group_id.takeUnless { it.isNullOrEmpty() },
                tag_id = tag_id.takeUnless { it.isNullOrEmpty() },
                is_admin = is_admin.takeUnless { it.isNullOrEmpty() },
                // 收藏列表即已收藏的商品
                is_collection = if (type == GoodsCateOtherFragment.TYPE_COLLECT) "1" else null,
                sort = sort.takeUnless { it.isNullOrEmpty() },
                desc = desc.takeUnless { it.isNullOrEmpty() }
            ).dataConvertWithLoadState<GoodsAllCateBean>(loadState, page)
            // Only page 1 updates these, so loading more pages keeps the filter bar and beanM from
            // the first page.
            if (page == 1) {
                titleBeanM.value = bean
                bean?.let { beanM.value = it }
            }
            // A null response becomes an empty list, which doSuccess receives like any other page.
            doSuccess(option, bean?.data ?: listOf())
        }
    }
}
