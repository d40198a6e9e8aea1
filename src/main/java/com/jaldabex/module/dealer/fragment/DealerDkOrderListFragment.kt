/*
 * Lists dealer orders in a RecyclerView, with rows built from ItemDealerDkOrderBinding, a header
 * view above the rows and a drawable divider between them. initItemViewBinding inflates each row
 * and setMoreTypeView adds the header through the adapter. setFGLine decorates the RecyclerView,
 * and onItemClick handles taps. The view model comes from sharedViewModel, so its order data is
 * scoped to the host activity.
 */
package com.jaldabex.module.dealer.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.activity.DealerDkOrderDetailActivity
import com.jaldabex.module.dealer.databinding.HeadDealerKhOrderListBinding
import com.jaldabex.module.dealer.databinding.ItemDealerDkOrderBinding
import com.jaldabex.module.dealer.viewmodel.DealerDkOrderListViewModel
import com.valvoza.shuzhigyl.bean.DealerGoods
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration

//经销商订单列表
open class DealerDkOrderListFragment :
    BaseMVVMRecycleFragment<DealerGoods,
            DealerDkOrderListViewModel,
            ItemDealerDkOrderBinding>() {

    override val mViewModel: DealerDkOrderListViewModel by sharedViewModel()

    /**
     * Keeps the header's views reachable after the header is added to the adapter. It stays null
     * until setMoreTypeView runs.
     */
    private var headBinding: HeadDealerKhOrderListBinding? = null

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemDealerDkOrderBinding {
        return ItemDealerDkOrderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    }

    override fun setMoreTypeView(
        adapter: BaseQuickAdapter<DealerGoods, BaseViewHolder>,
        rv: RecyclerView,
    ) {
        super.setMoreTypeView(adapter, rv)
        // Inflated without a parent, so the adapter's header container supplies the layout params.
        // The !! on the next line relies on this assignment just before it.
        headBinding = HeadDealerKhOrderListBinding.inflate(requireActivity().layoutInflater)
        adapter.addHeaderView(headBinding!!.root)
    }

    /**
     * Replaces the base divider with the fenge_line_10_tran drawable between rows.
     */
    override fun setFGLine(rv: RecyclerView) {
        rv.addItemDecoration(
            DividerItemDecoration(
                getActivity(),
                1,
                R.drawable.fenge_line_10_tran
            )
        )
    }

    override fun setData(
        itemViewBinding: ItemDealerDkOrderBinding,
        item: DealerGoods,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder,
    ) {

    }


    override fun onItemClick(
        item: DealerGoods,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        // Opens the detail screen with a null argument whichever row was tapped, so neither item
        // nor position is passed on.
        DealerDkOrderDetailActivity.goHere(null)
    }


    companion object {
        /**
         * The bundle may be null, which leaves the fragment's arguments unset.
         */
        fun getInstance(bundle: Bundle? = null): DealerDkOrderListFragment {
            val fragment = DealerDkOrderListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
