/*
 * Single-select unit list built on BaseDealerSingleSelectFragment. Each time unitListBeanM emits,
 * the unit whose unit_id equals check_id is marked checked and the list is shown; onRefresh asks
 * the view model to load the units.
 */
package com.jaldabex.module.dealer.fragment

import android.os.Bundle

class DealerUnitListSelectFragment : BaseDealerSingleSelectFragment() {
    companion object {
        fun getInstance(check_id: String? = null): DealerUnitListSelectFragment {
            val fragment = DealerUnitListSelectFragment()
            val bundle = Bundle()
            bundle.putString("check_id", check_id)
            fragment.arguments = bundle
            return fragment
        }

        fun getInstance(bundle: Bundle? = null): DealerUnitListSelectFragment {
            val fragment = DealerUnitListSelectFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Holds a raw unit id, not the JSON array used by the other selectors.
     */
    val check_id: String by arguments("check_id")
    override fun initListener() {
        super.initListener()
        mViewModel.unitListBeanM.observe(this) { list ->
            list?.forEach {
                // Each unit's flag is overwritten by the comparison, so an unmatched or null
                // check_id leaves every unit unchecked.
                it.is_check = it.unit_id == check_id
            }
            adapter?.setList(list)
        }
    }

    override fun onRefresh() {
        mViewModel.getUnitList()
    }
}
