/*
 * Shows a list of KhglHymxItem rows through BaseMVVMRecycleFragment, with KhdpHymxListViewModel
 * supplying the data and KhdpItemHymxBinding as the row view. The first load is started by
 * initData calling the view model's onRefresh, and onReload later calls the fragment's own
 * onRefresh. Each row shows only the item's show_info and create_time.
 */
package com.jaldabex.module.khdp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.khdp.bean.KhglHymxItem
import com.jaldabex.module.khdp.databinding.KhdpItemHymxBinding
import com.jaldabex.module.khdp.viewmodel.KhdpHymxListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class KhdpJHymxListFragment : BaseMVVMRecycleFragment<KhglHymxItem, KhdpHymxListViewModel, KhdpItemHymxBinding>() {
    companion object {
        fun getInstance(): KhdpJHymxListFragment {
            return KhdpJHymxListFragment().apply {
                // An empty Bundle is attached, so arguments is non-null even though no values are
                // stored.
                arguments = Bundle()
            }
        }
    }

    // Inflates the item binding through its static inflate method
    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): KhdpItemHymxBinding {
        // getMethod matches the (LayoutInflater, ViewGroup, boolean) signature, and invoke takes
        // null as the receiver because inflate is static; passing false leaves attaching the row
        // to the RecyclerView.
        return KhdpItemHymxBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
            .invoke(null, LayoutInflater.from(parent.context), parent, false) as KhdpItemHymxBinding
    }

    override val mViewModel: KhdpHymxListViewModel by viewModel()


    fun onReload(keyword: String?) {
        onRefresh()
    }

    override fun initListener() {
        super.initListener()
    }


    override fun initData() {
        mViewModel.onRefresh()
    }

    override fun setData(
        itemViewBinding: KhdpItemHymxBinding,
        item: KhglHymxItem,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.tvRemark.text = item.show_info
        itemViewBinding.tvStartTime.text = item.create_time
    }

    override fun onItemClick(
        item: KhglHymxItem,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {

    }


}
