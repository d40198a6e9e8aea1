/*
 * Serves the category page, keeping private filter strings that are set through the setters and
 * read when each page loads; empty strings are sent as null. cateListM is created lazily, and its
 * first access starts getCateList. getCateList prepends an entry with an empty id to the server's
 * categories, so passing that id to setCategory_id removes the category filter. Unlike
 * BaseGoodsListViewModel, beanM here is posted for every non-null page.
 */
package com.valvoza.shuzhigyl.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.library.base.bean.Attr
import com.valvoza.shuzhigyl.bean.GoodsAllCateBean
import com.valvoza.shuzhigyl.bean.GoodsCateBean
import com.valvoza.shuzhigyl.inteface.AddCartInterface
import com.valvoza.shuzhigyl.main.api.Api
import kotlinx.coroutines.Job
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launch
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 分类页"全部"：左边分类(第一项为"全部商品")，右边所选分类的商品，可按品牌、标签筛选并排序
 */
class GoodsCateAllViewModel(override val repository: Api) : BaseRefreshViewModelSl<Any>(),
    AddCartInterface {
    /**
     * Empty string means the filter is off; ifEmpty turns it into null for the request.
     */
    private var brand = ""
    private var tag = ""
    private var sort = ""
    private var desc = ""
    private var category_id = ""

    fun setBrand(brand: String) {
        this.brand = brand
    }

    fun setTag(tag: String) {
        this.tag = tag
    }

    fun setSort(sort: String) {
        this.sort = sort
    }

    fun setDesc(desc: String) {
        this.desc = desc
    }

    fun setCategory_id(category_id: String) {
        this.category_id = category_id
    }

    /**
     * The first access loads the categories.
     */
    val cateListM: MutableLiveData<List<GoodsCateBean>> by lazy {
        MutableLiveData<List<GoodsCateBean>>().apply {
            getCateList()
        }
    }

    /**
     * 第一页带来的品牌、标签，给筛选栏用
     */
    val titleBeanM = MutableLiveData<GoodsAllCateBean?>()

    /**
     * 每次加载到的一页
     */
    val beanM = MutableLiveData<GoodsAllCateBean>()

    /**
     * State required by AddCartInterface; this class only holds it.
     */
    override val addCartInfoListM = MutableLiveData<List<Attr>>()
    override val changeCartNumM = MutableLiveData<Int>()
    override val addCartSuccessM = MutableLiveData<Boolean>()
    override var addCartInfoJob: Job? = null

    fun getCateList() {
        launch {
            // A failed or empty category request still yields the single all-goods entry.
            val list = repository.getGoodsCateListM().dataConvert<List<GoodsCateBean>>() ?: listOf()
            // The first entry's empty id maps to a null category_id in getDataList.
            cateListM.value = listOf(GoodsCateBean(id = "", category = "全部商品")) + list
        }
    }

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            val bean = repository.getGoodsAllListM(
                page,
                maxPageSize,
                category_id = category_id.ifEmpty { null },
                brand_id = brand.ifEmpty { null },
                tag_id = tag.ifEmpty { null },
                sort = sort.ifEmpty { null },
                desc = desc.ifEmpty { null }
            ).dataConvertWithLoadState<GoodsAllCateBean>(loadState, page)
            if (page == 1) {
                // Only page 1 changes titleBeanM, and it may set it to null.
                titleBeanM.value = bean
            }
            // Every non-null page is posted here, not only the first.
            bean?.let { beanM.value = it }
            // A null response hands doSuccess an empty list.
            doSuccess(option, bean?.data ?: listOf())
        }
    }
}
