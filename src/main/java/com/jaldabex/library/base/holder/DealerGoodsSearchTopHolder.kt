/*
 * Wraps a search-box header and passes the text of etSearch to back as a string after every
 * change. refreshView does nothing, so the holder's data never updates the view.
 */
package com.jaldabex.library.base.holder

import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.databinding.HolderDealerSearchTopBinding
import tools.shenle.slbaseandroid.baseall.BaseHolderSl

class DealerGoodsSearchTopHolder(activity: BaseMVVMActivity<*,*>, back:(String)->Unit) :
    BaseHolderSl<HolderDealerSearchTopBinding, String>(activity) {
    init {
        binding.etSearch.setTextAfterChange { back(it.toString()) }
    }


    override fun getViewBinding(): HolderDealerSearchTopBinding {
        return HolderDealerSearchTopBinding.inflate(activity.layoutInflater)
    }

    override fun refreshView() {

    }

}
