/*
 * Abstract paged-list ViewModel: subclasses load a page in getDataList and hand the result to
 * doSuccess, which stores the list in baseListM so the wrapping LiveData emits it paired with the
 * option code.
 */
package tools.shenle.slbaseandroid.baseall

import androidx.lifecycle.MutableLiveData

/**
 * 基类ViewModel------>mvvm,--带下拉刷新的
 */
abstract class BaseRefreshViewModelSl<T> : BaseViewModelSl() {
    var nowPage = 0  // 当前页纪录

    //刷新列表数据
    val baseListM: MutableLiveData<List<T>> = MutableLiveData()  //列表数据
    abstract fun getDataList(page: Int, option: Int, vararg key: String)

    //刷新当前页数据
    var baseOptionSigin: Int = -1

    var baseOption = MutableLiveData<Int>()  //下拉刷新当前界面
    /**
     * It is created on first access with b starting at baseOptionSigin. Later changes to
     * baseOptionSigin do not reach it; only doSuccess updates b.
     */
    val baseSingleLiveData by lazy { BaseSingleLiveData(baseListM, baseOptionSigin) } //监听单页刷新值
    val baseMoreLiveData by lazy { BaseMoreLiveData(baseListM, baseOption) }//多页更新值

    /**
     * Always reloads from page 1 with OPTION_REFRESH and no key arguments.
     */
    fun onRefresh() {
        getDataList(1, OPTION_REFRESH)
    }

    /**
     * 显示加载成功时显示内容
     */
    open fun doSuccess(option: Int, it: List<T>?) {
        // b must be set before the list is assigned, so that the emitted Pair carries this call's
        // option, for example (list, 2) for OPTION_REFRESH.
        baseSingleLiveData.b = option
        baseListM.value = it
    }

    companion object {
        const val OPTION_ONLY_ONE = -1  //仅一页，没有更多的，只刷新当前页面
        const val OPTION_FIRST_LOADING = 1  // 首次获取数据加载用
        const val OPTION_REFRESH = 2  // 下拉刷新用
        const val OPTION_LOADING_MORE = 3  //加载更多数据用

    }

    val maxPageSize = 20  //最大显示多少条数据
}
