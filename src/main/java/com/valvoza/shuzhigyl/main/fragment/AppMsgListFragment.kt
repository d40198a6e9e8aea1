/*
 * Shows app messages in a recycler list. getInstance stores the list type in the arguments bundle,
 * and the lazy view model reads it back as a Koin parameter. Each row shows a title, a time and a
 * state label. Tapping a row outside the business type opens its detail and updates that row
 * locally.
 */
package com.valvoza.shuzhigyl.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.freddy.silhouette.ext.dp
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.bean.AppMsgItemBean
import com.valvoza.shuzhigyl.databinding.ItemAppMsgListBinding
import com.valvoza.shuzhigyl.main.activity.AppMsgDetailActivity
import com.valvoza.shuzhigyl.viewmodel.AppMsgListViewModel

import kotlin.LazyThreadSafetyMode

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

import tools.shenle.slbaseandroid.adapter.DividerItemDecoration

class AppMsgListFragment : BaseMVVMRecycleFragment<AppMsgItemBean, AppMsgListViewModel, ItemAppMsgListBinding>() {

    companion object {
        const val TYPE_YWXX = "1" //业务消息
        const val TYPE_XTGG = "2" //系统公告

        /**
         * A null type is stored as-is, so the view model then receives null as its parameter.
         */
        fun getInstance(type: String? = null): AppMsgListFragment {
            return AppMsgListFragment().apply {
                arguments = Bundle().apply {
                    putString("type", type)
                }
            }
        }
    }


    override fun setFGLine(rv: RecyclerView) {
        rv.addItemDecoration(
            DividerItemDecoration(
                activity,
                1,
                R.drawable.fenge_line_2,
                13.dp,
            )
        )
    }

    override fun onItemClick(item: AppMsgItemBean, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Business-message lists (type "1") ignore taps, and other rows open the detail only when
        // they have a non-null id.
        if (mViewModel.type != TYPE_YWXX) {
            item.id?.let {
                AppMsgDetailActivity.goHere(it)
                // Setting status to "1" and refreshing just this position hides the state label
                // through setData, without reloading the list.
                if (item.status != "1") {
                    item.status = "1"
                    adapter?.notifyItemChanged(position)
                }
            }
        }
    }

    override fun setData(itemViewBinding: ItemAppMsgListBinding, item: AppMsgItemBean, layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder) {
        itemViewBinding.run {
            // Rows whose status is not "1" get a space-padded title and a visible state label;
            // status "1" gets neither.
            tvTitle.text = if (item.status == "1") item.title else "　　 ${item.title}"
            tvState.visibility = if (item.status != "1") View.VISIBLE else View.GONE
            tvTime.text = item.create_time
        }
    }

    // Inflates the item binding through its static inflate method
    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemAppMsgListBinding {
        // Boolean::class.java is the primitive boolean here, matching the binding's static
        // inflate(LayoutInflater, ViewGroup, boolean); false leaves attaching to the recycler.
        return ItemAppMsgListBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
            .invoke(null, LayoutInflater.from(parent.context), parent, false) as ItemAppMsgListBinding
    }

    /**
     * Being lazy, the arguments are read on first use, after getInstance has set them.
     */
    override val mViewModel: AppMsgListViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getViewModel(parameters = { parametersOf(arguments?.getString("type")) })
    }

}
