/*
 * Keeps two lists. dealerGoodsAttrListM holds the spec names offered for the category and is
 * loaded on first read. attrBeanlist holds the chosen ones, and they feed the refresh list.
 * getDataList makes no request; both it and the attrBeanlist setter show the chosen list as a
 * single page.
 */
package com.jaldabex.module.dealer.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.dealer.api.DealerApi
import com.valvoza.shuzhigyl.bean.AttrBean
import com.valvoza.shuzhigyl.dealer.holder.CheckInteface
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.http.LoadState

/**
 * 选择规格：类目下可选的规格名，已选的规格名(列表里再选规格值)，规格明细 json
 */
class DealerSelectAttrViewModel(var category_id: String?, var repository: DealerApi) :
    BaseRefreshViewModelSl<AttrBean>() {
    var sku_list: String? = null
    var goods_id: String? = null

    /**
     * 已选的规格名；换成新的选择时列表随之刷新
     */
    var attrBeanlist: MutableList<CheckInteface> = ArrayList()
        set(value) {
            field = value
            // Only assigning a new list refreshes. Adding to or removing from the current list in
            // place does not run this setter.
            showAttrList(OPTION_ONLY_ONE)
        }

    /**
     * 类目下可选的规格名，首次使用时请求
     */
    val dealerGoodsAttrListM: MutableLiveData<List<AttrBean>?> by lazy {
        // Reading dealerGoodsAttrListM for the first time starts the request and returns the
        // LiveData still empty until the answer is assigned. A null category_id is sent as an
        // empty string.
        MutableLiveData<List<AttrBean>?>().also { getDealerGoodsAttrList() }
    }

    fun getDealerGoodsAttrList() {
        launchWithDialog {
            // Answer first: naming dealerGoodsAttrListM before the request would re-enter its lazy initializer
            val list = repository.getDealerGoodsAttrListM(category_id ?: "").dataConvert()
            dealerGoodsAttrListM.value = list
        }
    }

    /**
     * 列表只显示已选的规格名，不请求；只有这一页
     */
    override fun getDataList(page: Int, option: Int, vararg key: String) {
        showAttrList(OPTION_ONLY_ONE)
    }

    private fun showAttrList(option: Int) {
        // Only AttrBean entries are shown. Other CheckInteface items are skipped in the list but
        // stay in attrBeanlist.
        val list = attrBeanlist.filterIsInstance<AttrBean>()
        // loadState is set directly because nothing is loaded. It is Empty when no AttrBean
        // remains.
        loadState.value = if (list.isEmpty()) LoadState.Empty() else LoadState.Success()
        doSuccess(option, list)
    }
}
