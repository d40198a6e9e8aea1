/*
 * Lists dealer goods categories for multi-selection. Categories already chosen arrive as JSON
 * under check_id in the arguments. initData copies them into the view model's resultList, and each
 * list from tagListBeanM is marked against them, expanded and handed to the adapter.
 */
package com.jaldabex.module.storemg.fragment

import android.os.Bundle
import com.jaldabex.library.base.bean.DealerGoodsCategory
import com.jaldabex.library.base.bean.GoodsCategory
import com.jaldabex.library.base.fragment.BaseDealerMoreSelectFragment
import com.jaldabex.module.storemg.viewmodel.DealerClassifyMoreSelectViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import tools.shenle.slbaseandroid.tool.GsonUtils

/**
 * 门店装修选择分类的列表，与所在页面共用 DealerClassifyMoreSelectViewModel
 */
class DealerClassifyListSelectFragment :
    BaseDealerMoreSelectFragment<DealerGoodsCategory, DealerClassifyMoreSelectViewModel>() {

    /**
     * sharedViewModel scopes the view model to the host activity, so the page and this list read
     * the same resultList.
     */
    override val mViewModel: DealerClassifyMoreSelectViewModel by sharedViewModel()

    override fun getTagName(): String {
        return "分类"
    }

    companion object {
        fun getInstance(bundle: Bundle?): DealerClassifyListSelectFragment {
            val fragment = DealerClassifyListSelectFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    //已选的分类
    var check_id: ArrayList<GoodsCategory>? = null

    override fun initData() {
        super.initData()
        arguments?.getString("check_id")?.let {
            check_id = GsonUtils.fromJsonArray(it, GoodsCategory::class.java)
            check_id?.let { list -> mViewModel.resultList.addAll(list) }
        }
    }

    override fun onRefresh() {
        mViewModel.getTagList()
    }

    override fun initListener() {
        super.initListener()
        // initListData runs before setList so that the check and expand flags are set when rows
        // bind.
        mViewModel.tagListBeanM.observe(this) {
            initListData(it)
            adapter?.setList(it)
        }
    }

    //勾选已选的分类，并全部展开
    private fun initListData(data: List<DealerGoodsCategory>?) {
        data?.forEach {
            // A row is checked when any chosen category_id equals its id; with no check_id every
            // row ends unchecked, and children are handled the same way.
            it.is_check = check_id?.any { value -> value.category_id == it.id } == true
            it.isExpanded = true
            initListData(it.children)
        }
    }
}
