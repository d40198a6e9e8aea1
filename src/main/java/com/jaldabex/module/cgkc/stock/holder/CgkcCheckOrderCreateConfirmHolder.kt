/*
 * Shows a confirmation view for creating a stock-check order. The bound pair's second value goes
 * into the minus field and its first into the plus field. Either button passes the choice (true
 * for submit, false for cancel), the current pair and the typed remark to the callback.
 */
package com.jaldabex.module.cgkc.stock.holder

import android.view.LayoutInflater
import com.jaldabex.module.cgkc.databinding.CgkcViewCheckOrderCreatConfirmBinding
import tools.shenle.slbaseandroid.baseall.BaseFragmentSl
import tools.shenle.slbaseandroid.baseall.BaseHolderSl

/**
 * 盘点建单确认弹窗
 */
class CgkcCheckOrderCreateConfirmHolder(fragmentSl: BaseFragmentSl<*, *>, callback: (Boolean, data: Pair<Int, Int>?,String) -> Unit) :
    BaseHolderSl<CgkcViewCheckOrderCreatConfirmBinding, Pair<Int, Int>>(fragmentSl) {

    init {
        binding.tvCancel.setOnClickListener {
            callback(false, data,binding.etRemark.text.toString())
        }

        binding.tvSubmit.setOnClickListener {
            callback(true, data,binding.etRemark.text.toString())
        }
    }

    override fun getViewBinding(): CgkcViewCheckOrderCreatConfirmBinding {
        // Finds the binding's static inflate(LayoutInflater) by reflection and calls it with a
        // null receiver, using the activity's inflater.
        return CgkcViewCheckOrderCreatConfirmBinding::class.java.getMethod(
            "inflate",
            LayoutInflater::class.java
        )
            .invoke(null, activity.layoutInflater) as CgkcViewCheckOrderCreatConfirmBinding
    }

    override fun refreshView() {
        binding.tvCheckMinus.text = "${data?.second}"
        binding.tvCheckPlus.text = "${data?.first}"
    }


}
