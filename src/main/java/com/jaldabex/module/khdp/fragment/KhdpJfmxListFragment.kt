/*
 * Shows a list of Jfmxitem point records through BaseMVVMRecycleFragment, loaded by
 * KhdpJfmxListViewModel. The factory stores user_id and integral_count as arguments, and initData
 * copies both onto the view model before starting the first refresh. Each row shows a fixed prefix
 * text, with the remark appended when present. It also shows the creation time and the integral
 * amount, whose sign decides its prefix and colour.
 */
package com.jaldabex.module.khdp.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.khdp.R
import com.jaldabex.module.khdp.bean.Jfmxitem
import com.jaldabex.module.khdp.databinding.KhdpItemJfmxBinding
import com.jaldabex.module.khdp.viewmodel.KhdpJfmxListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class KhdpJfmxListFragment : BaseMVVMRecycleFragment<Jfmxitem, KhdpJfmxListViewModel, KhdpItemJfmxBinding>() {
    companion object {
        fun getInstance(user_id: String? = null, integral_count: String? = null): KhdpJfmxListFragment {

            return KhdpJfmxListFragment().apply {
                arguments = Bundle().apply {
                    // Null values are still stored under their keys, and getString later returns
                    // null for them.
                    putString("user_id", user_id)
                    putString("integral_count", integral_count)
                }
            }
        }
    }

    // Inflates the item binding through its static inflate method
    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): KhdpItemJfmxBinding {
        return KhdpItemJfmxBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
            .invoke(null, LayoutInflater.from(parent.context), parent, false) as KhdpItemJfmxBinding
    }

    override val mViewModel: KhdpJfmxListViewModel by viewModel()


    fun onReload(keyword: String?) {
        onRefresh()
    }

    override fun initListener() {
        super.initListener()
    }


    override fun initData() {
        // Both values are assigned before onRefresh so they are set when the load begins.
        mViewModel.user_id = arguments?.getString("user_id")
        mViewModel.integral_count = arguments?.getString("integral_count")
        mViewModel.onRefresh()
    }

    override fun setData(
        itemViewBinding: KhdpItemJfmxBinding,
        item: Jfmxitem,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        // isNullOrEmpty sends both a null and an empty remark to the plain text without the reason
        // suffix.
        if (item.remark.isNullOrEmpty())
            itemViewBinding.tvRemark.text = "获得本店积分"
        else
            itemViewBinding.tvRemark.text = "获得本店积分 (原因:${item.remark}) "

        itemViewBinding.tvStartTime.text = item.create_time


        // The amount is parsed through toString, so any value that is not a plain integer, such as
        // "1.5" or "abc", throws and falls back to 0.
        var jf = try {
            item.integral.toString().toInt()
        } catch (e: Exception) {
            0
        }


        // Only a positive parse gets a plus sign and text_color_2: "5" shows "+5", while "0", "-3"
        // or an unparsable value show the raw integral text in the fixed hex colour.
        if (jf > 0) {
            itemViewBinding.tvJf.text = "+${item.integral}"
            itemViewBinding.tvJf.setTextColor(UIUtilsSl.getColor(R.color.text_color_2))
        } else {

            itemViewBinding.tvJf.text = item.integral
            itemViewBinding.tvJf.setTextColor(Color.parseColor("#52CB2E"))
        }

    }

    override fun onItemClick(
        item: Jfmxitem,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {

    }


}
