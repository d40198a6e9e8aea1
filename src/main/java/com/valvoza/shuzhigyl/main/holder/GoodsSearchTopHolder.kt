/*
 * Builds the search screen's top bar: back, cart and search-box clicks are wired once in the
 * constructor, and the holder's String data is the cart count shown on a badge. refreshView hides
 * the badge when UIUtilsSl.isEmptyAnd0 reports the count as empty or zero. Otherwise it shows the
 * count, replacing any number above 99 with "99+".
 */
package com.valvoza.shuzhigyl.main.holder

import android.view.View

import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.valvoza.shuzhigyl.databinding.HolderSearchTopBinding
import com.valvoza.shuzhigyl.main.activity.GoodsSearchActivity
import com.valvoza.shuzhigyl.main.showShoppingCart

import tools.shenle.slbaseandroid.baseall.BaseHolderSl
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 搜索顶部Holder
 */
class GoodsSearchTopHolder : BaseHolderSl<HolderSearchTopBinding, String> {

    constructor(activity: BaseMVVMActivity<*, *>) : super(activity){
        binding.apply {
            ivBack.setOnClickListener {
                activity.onBack(it)
            }
            flCart.setOnClickListener {
                showShoppingCart()
            }
            mbSearch.setOnClickListener {
                GoodsSearchActivity.goHere()
            }
        }
    }

    override fun refreshView() {
        binding.tvCartNum.apply {
            val mData = data
            // Any count that is not a valid integer skips the toInt step through the catch and is
            // shown unchanged. For example, "150" becomes "99+", "5" stays "5", and "abc" stays
            // "abc".
            visibility = if (UIUtilsSl.isEmptyAnd0(mData)) View.GONE else View.VISIBLE
            var count = mData
            try {
                // 购物车数量超过99时显示99+
                if (count.toString().toInt() > 99) {
                    count = "99+"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            text = count
        }
    }

    override fun getViewBinding(): HolderSearchTopBinding {
        // The binding is inflated with no parent, so the host decides where the root view is
        // attached.
        return HolderSearchTopBinding.inflate(activity.getLayoutInflater())
    }

}
