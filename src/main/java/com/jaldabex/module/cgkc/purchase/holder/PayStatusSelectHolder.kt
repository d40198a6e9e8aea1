/*
 * Shows a radio-style list of payment status options inside a fragment-owned holder and reports
 * the tapped option through the callback. The option list is fixed once in init from the order
 * type. Purchase orders get payment labels, and every other type gets collection labels, each
 * paired with a numeric status code. The row whose code equals the status passed at construction
 * is drawn selected. A tap does not change that marking; it only hands the chosen pair to the
 * caller.
 */
package com.jaldabex.module.cgkc.purchase.holder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.databinding.ItemPayStatusSelectBinding
import com.jaldabex.module.cgkc.databinding.ViewPayStatusSelectBinding
import com.jaldabex.module.cgkc.purchase.CreateOrderType

import kotlin.collections.arrayListOf

import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.BaseFragmentSl
import tools.shenle.slbaseandroid.baseall.BaseHolderSl

class PayStatusSelectHolder(
    fragmentSl: BaseFragmentSl<*, *>,
    status: Int?,
    createOrderType: CreateOrderType,
    callback: (Pair<Int, String>) -> Unit
) :
    BaseHolderSl<ViewPayStatusSelectBinding, String>(fragmentSl) {

    /**
     * Nullable only because it is assigned in init, which happens before setList is called on it.
     */
    private var adapter: DefaultRecyclerAdapter<Pair<Int, String>, ItemPayStatusSelectBinding>? =
        null

    init {
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rlvPayStatus,
            object : BaseAdapterInterface<Pair<Int, String>, ItemPayStatusSelectBinding> {
                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int
                ): ItemPayStatusSelectBinding {
                    return ItemPayStatusSelectBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                }

                override fun setData(
                    itemViewBinding: ItemPayStatusSelectBinding,
                    item: Pair<Int, String>,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    itemViewBinding.tvPayStatus.text = item.second
                    // A null status leaves every row unselected; for example, status 2 marks the
                    // middle row, because the list order is 0, 2, 1.
                    if (status == null || item.first != status) {
                        itemViewBinding.ivPayStatus.setImageResource(R.drawable.cgkc_select_radio_nomorl)
                    } else {
                        itemViewBinding.ivPayStatus.setImageResource(R.drawable.cgkc_select_radio_select)
                    }
                }

            }, object : DefaultRecyclerAdapter.OnItemClick<Pair<Int, String>> {
                override fun onItemClick(item: Pair<Int, String>, position: Int) {
                    // Passes the whole (code, label) pair, so the caller gets both the stored
                    // status value and the display text.
                    callback(item)
                }
            }, R.drawable.fenge_line_10_tran
        )

        // Rows are listed as 0, 2, 1, so partial payment sits between unpaid and paid rather than
        // following code order.
        adapter?.setList(
            if (createOrderType == CreateOrderType.Purchase) {
                arrayListOf(
                    Pair(0, "待付款"),
                    Pair(2, "部分付款"),
                    Pair(1, "已付款"),
                )
            } else {
                arrayListOf(
                    Pair(0, "待收款"),
                    Pair(2, "部分收款"),
                    Pair(1, "已收款"),
                )
            }
        )

    }

    /**
     * Nothing to refresh, because the content depends only on the constructor arguments used in
     * init.
     */
    override fun refreshView() {
    }

    override fun getViewBinding(): ViewPayStatusSelectBinding {
        return ViewPayStatusSelectBinding.inflate(activity.layoutInflater)
    }


}
