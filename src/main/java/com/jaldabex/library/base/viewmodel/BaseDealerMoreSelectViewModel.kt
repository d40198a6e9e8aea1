package com.jaldabex.library.base.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.library.base.inteface.BaseNameIdInterface
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl

/**
 * 分类、标签等的多选：列表、新建、编辑、删除，以及已选结果
 */
abstract class BaseDealerMoreSelectViewModel<T> : BaseViewModelSl() {
    val tagListBeanM: MutableLiveData<List<T>?> by lazy { MutableLiveData<List<T>?>() }
    val createClassifyM: MutableLiveData<T> by lazy { MutableLiveData<T>() }
    val editClassifyM: MutableLiveData<T> by lazy { MutableLiveData<T>() }
    val delClassifyM: MutableLiveData<T> by lazy { MutableLiveData<T>() }

    /**
     * 0 选择，1 编辑，2 新建
     */
    val editTypeM: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    /**
     * 已选的项
     */
    val resultList: ArrayList<BaseNameIdInterface> = ArrayList()

    /**
     * 已选的项被编辑或删除过，返回时要带回结果
     */
    var needBackChange: Boolean = false

    /**
     * 最多可选几个，0 表示不限
     */
    var limitNumber: Int = 0

    abstract fun getTagList()

    abstract fun createTag(category: String, pid: String?, position: Int, level: Int)

    abstract fun editDealerGoodsTagM(category: String, id: String?, position: Int)

    abstract fun delTag(id: String?, pid: String?, position: Int)
}
