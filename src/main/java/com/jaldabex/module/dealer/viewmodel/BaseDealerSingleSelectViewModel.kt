/*
 * Loads dealer goods categories, brands and units from DealerApi into three LiveData fields for a
 * single-select screen. Each field starts its own fetch the first time it is read. Each fetch
 * stores its list and then posts Empty, Success or Fail to the one shared loadState, so that state
 * shows whichever request posted last.
 */
package com.jaldabex.module.dealer.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.library.base.bean.DealerGoodsCategory
import com.jaldabex.module.dealer.api.DealerApi
import com.jaldabex.module.dealer.bean.UnitBean
import com.valvoza.shuzhigyl.bean.Brand
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.http.LoadState

/**
 * category_id narrows the brand and unit requests only; the category request ignores it.
 */
class BaseDealerSingleSelectViewModel(var category_id: String? = null,repository: DealerApi):BaseViewModelSl(){
    var repository :DealerApi=repository
    /**
     * The lazy block runs once, on first read, so reading or observing the field is what starts
     * the request. Later refreshes need an explicit call to getCategoryList.
     */
    val categoryListBeanM: MutableLiveData<List<DealerGoodsCategory>> by lazy {
        MutableLiveData<List<DealerGoodsCategory>>().apply {
            getCategoryList()
        }
    }

    val brandListBeanM: MutableLiveData<List<Brand>> by lazy {
        MutableLiveData<List<Brand>>().apply {
            getBrandList()
        }
    }

    val unitListBeanM: MutableLiveData<List<UnitBean>> by lazy {
        MutableLiveData<List<UnitBean>>().apply {
            getUnitList()
        }
    }

    fun getCategoryList(){
        // On failure this posts Fail with the error message, or an empty string when the message
        // is null.
        launchWithDialog({ s, throwable -> loadState.postValue(LoadState.Fail(s?:"")) },
            runBlock = {
                val list = repository.getDealerGoodsCategoryListM()?.dataConvert()
                categoryListBeanM.value = list
                if (list.isNullOrEmpty()) {
                    // A null response and an empty list both end here, after the field has already
                    // been set to that value.
                    loadState.postValue(LoadState.Empty("暂无可用分类"))
                } else {
                    loadState.postValue(LoadState.Success())
                }
            }
        )
    }

    fun getBrandList(){
        // Same flow as getCategoryList, with category_id passed to narrow the brands.
        launchWithDialog({ s, throwable -> loadState.postValue(LoadState.Fail(s?:"")) },
            runBlock = {
                val list = repository.getDealerGoodsBrandListM(category_id)?.dataConvert()
                brandListBeanM.value = list
                if (list.isNullOrEmpty()) {
                    loadState.postValue(LoadState.Empty("暂无可用品牌"))
                } else {
                    loadState.postValue(LoadState.Success())
                }
            }
        )
    }

    fun getUnitList(){
        // Same flow again, with units requested for category_id.
        launchWithDialog({ s, throwable -> loadState.postValue(LoadState.Fail(s?:"")) },
            runBlock = {
                val list = repository.getDealerGoodsUnitListM(category_id)?.dataConvert()
                unitListBeanM.value = list
                if (list.isNullOrEmpty()) {
                    loadState.postValue(LoadState.Empty("暂无可用计量单位"))
                } else {
                    loadState.postValue(LoadState.Success())
                }
            }
        )
    }

}
