/*
 * Shows a single-select brand list in which onRefresh asks the view model for brands. The observer
 * then marks the brand whose brand_id equals check_id and hands the list to the adapter. check_id
 * is read from the "check_id" argument that getInstance puts in the bundle.
 */
package com.jaldabex.module.dealer.fragment

import android.os.Bundle

/**
 *品牌列表
 */
class DealerBrandListSelectFragment : BaseDealerSingleSelectFragment() {
    val check_id: String? by arguments("check_id")
    override fun initListener() {
        super.initListener()

        mViewModel.brandListBeanM.observe(this) {
            it?.forEach {
                // Every item's flag is rewritten, so only matches stay checked; a null check_id
                // matches only a null brand_id.
                it.is_check = (it.brand_id == check_id)
            }
            adapter?.setList(it)
        }
    }

    override fun onRefresh() {
        mViewModel.getBrandList()
    }

    companion object {
        fun getInstance(check_id: String? = null): DealerBrandListSelectFragment {
            val fragment = DealerBrandListSelectFragment()
            val bundle = Bundle()
            bundle.putString("check_id", check_id)
            fragment.arguments = bundle
            return fragment
        }

        fun getInstance(bundle: Bundle? = null): DealerBrandListSelectFragment {
            val fragment = DealerBrandListSelectFragment()
            // The bundle is attached as it is, so check_id is whatever it holds under "check_id".
            fragment.arguments = bundle
            return fragment
        }
    }

}
