/*
 * Loads the category choices for a filter and pages through the Fwphb rows. getCategoryList fills
 * categoryListM, using an empty list when the result is null. getDataList sends start_time,
 * end_time and category_ids with the page to getSjtjFwphbListM.
 */
package com.jaldabex.module.cwtj.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cwtj.CwtjApi
import com.jaldabex.module.cwtj.bean.SjtjCategoryItemBean
import com.jaldabex.module.cwtj.bean.SjtjFwphbItemBean
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launch
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 商品访问排行：时间段与分类（选中分类的 json）筛选
 */
class SjtjFwphbListViewModel(val repository: CwtjApi) : BaseRefreshViewModelSl<SjtjFwphbItemBean>() {
    var start_time: String? = null
    var end_time: String? = null
    /**
     * Sent as given; this class does not build it from categoryListM.
     */
    var category_ids: String? = null
    val categoryListM = MutableLiveData<List<SjtjCategoryItemBean>>()

    fun getCategoryList() {
        // Uses launch rather than launchWithLoadState, so loadState is not passed here.
        launch {
            categoryListM.value = repository.getSjtjCategoryListM().dataConvert() ?: listOf()
        }
    }

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            val list = repository.getSjtjFwphbListM(start_time, end_time, category_ids, page = page)
                .dataConvertWithLoadState(loadState, page)
            nowPage = page
            doSuccess(option, list ?: listOf())
        }
    }
}
