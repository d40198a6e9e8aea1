/*
 * Shows the dealer category tree for multi-selection, with categories passed in already checked.
 * initData parses the "check_id" JSON argument into a list and adds those entries to the view
 * model's resultList. onRefresh asks the view model for the tag list. The observer set up in
 * initListener marks and expands each tree node before handing the list to the adapter. The view
 * model comes from sharedViewModel, so the selection lives in the host activity's scope rather
 * than this fragment's.
 */
package com.jaldabex.module.dealer.fragment

import android.os.Bundle
import com.jaldabex.library.base.bean.DealerGoodsCategory
import com.jaldabex.library.base.bean.GoodsCategory
import com.jaldabex.library.base.fragment.BaseDealerMoreSelectFragment
import com.jaldabex.module.dealer.viewmodel.DealerClassifyMoreSelectViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import tools.shenle.slbaseandroid.tool.GsonUtils

//经销商多选的分类列表
class DealerClassifyListSelectFragment :
    BaseDealerMoreSelectFragment<DealerGoodsCategory, DealerClassifyMoreSelectViewModel>() {

    override val mViewModel: DealerClassifyMoreSelectViewModel by sharedViewModel()

    override fun getTagName(): String {
        return "分类"
    }

    companion object {
        /**
         * The selection travels as a JSON string under "check_id". A null here is stored as a null
         * value, so getString returns null and initData skips parsing.
         */
        fun getInstance(check_id: String? = null): DealerClassifyListSelectFragment {
            val fragment = DealerClassifyListSelectFragment()
            val bundle = Bundle()
            bundle.putString("check_id", check_id)
            fragment.arguments = bundle
            return fragment
        }

        fun getInstance(bundle: Bundle?): DealerClassifyListSelectFragment {
            val fragment = DealerClassifyListSelectFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    //传递进来的data
    var check_id: ArrayList<GoodsCategory>? = null

    override fun initData() {
        super.initData()
        arguments?.apply {
            getString("check_id")?.let {
                check_id = GsonUtils.fromJsonArray(
                    it,
                    GoodsCategory::class.java
                )
                check_id?.let { it1 -> mViewModel.resultList.addAll(it1) }
            }
        }
    }

    override fun onRefresh() {
        mViewModel.getTagList()
    }

    override fun initListener() {
        super.initListener()
        mViewModel.tagListBeanM.observe(this) { it ->
            initListData(it)
            adapter?.setList(it)
        }
    }

    //根据传入的已选分类递归设置勾选状态，并全部展开
    private fun initListData(data: List<DealerGoodsCategory>?) {
        // Each node is first reset to unchecked, so it ends up checked only if some passed
        // category_id equals its id. With no passed list every node stays unchecked. The recursion
        // stops wherever children is null.
        data?.forEach { it ->
            it.is_check = false
            if (check_id != null && check_id!!.any { value -> value.category_id == it.id }) {
                it.is_check = true
            }
            it.isExpanded = true
            initListData(it.children)
        }
    }
}
