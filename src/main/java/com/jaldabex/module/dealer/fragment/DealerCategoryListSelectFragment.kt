/*
 * Shows a single-select category tree of up to three levels, loaded when onRefresh asks the view
 * model for categories. The observer walks every level and checks each item whose id equals
 * check_id. It expands the first two levels so the whole tree is visible, then passes the
 * top-level list to the adapter. check_id comes from the "check_id" argument set by getInstance.
 */
package com.jaldabex.module.dealer.fragment

import android.os.Bundle

/**
 *分类列表
 */
class DealerCategoryListSelectFragment : BaseDealerSingleSelectFragment() {
    val check_id: String? by arguments("check_id")
    override fun initListener() {
        super.initListener()

        mViewModel.categoryListBeanM.observe(this) {
            it?.forEach {
                // The id is compared at every depth, so a match at any level is checked and all
                // other items are cleared.
                it.is_check = (it.id == check_id)
                it.isExpanded = true
                it.children?.forEach {
                    it.is_check = (it.id == check_id)
                    // Only the top two levels get isExpanded; third-level items only have their
                    // check flag set.
                    it.isExpanded = true
                    it.children?.forEach {
                        it.is_check = (it.id == check_id)
                    }
                }

            }
            adapter?.setList(it)
        }
    }

    override fun onRefresh() {
        mViewModel.getCategoryList()
    }

    companion object {
        fun getInstance(check_id: String? = null): DealerCategoryListSelectFragment {
            val fragment = DealerCategoryListSelectFragment()
            val bundle = Bundle()
            bundle.putString("check_id", check_id)
            fragment.arguments = bundle
            return fragment
        }

        fun getInstance(bundle: Bundle? = null): DealerCategoryListSelectFragment {
            val fragment = DealerCategoryListSelectFragment()
            // The bundle is attached as it is, so check_id is whatever it holds under "check_id".
            fragment.arguments = bundle
            return fragment
        }
    }

}
