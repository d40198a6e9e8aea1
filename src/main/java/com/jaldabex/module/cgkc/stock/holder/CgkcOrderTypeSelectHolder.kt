/*
 * Shows a selectable list of order types for a stock order search, with radio-style icons marking
 * the type held in the bound search info. The init block builds a linear recycler adapter. Its
 * rows each bind a pair of numeric code and label, and tapping a row hands that pair to the
 * caller's callback. refreshView fills the list from a fixed set chosen by the search info's
 * createOrderType, so whether a row shows as selected depends on both createOrderType and type.
 */
package com.jaldabex.module.cgkc.stock.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.databinding.ItemPayStatusSelectBinding
import com.jaldabex.module.cgkc.databinding.ViewPayStatusSelectBinding
import com.jaldabex.module.cgkc.purchase.CgkcOrderCreateType
import com.jaldabex.module.cgkc.stock.CgkcOrderSearchInfo

import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.BaseFragmentSl
import tools.shenle.slbaseandroid.baseall.BaseHolderSl

class CgkcOrderTypeSelectHolder(
    fragmentSl: BaseFragmentSl<*, *>,
    callback: (Pair<Int, String>) -> Unit
) : BaseHolderSl<ViewPayStatusSelectBinding, CgkcOrderSearchInfo>(fragmentSl) {

    override fun getViewBinding(): ViewPayStatusSelectBinding {
        return ViewPayStatusSelectBinding.inflate(activity.layoutInflater)
    }

    /**
     * Nullable because it is assigned in init; refreshView reaches it only through safe calls.
     */
    private var adapter: DefaultRecyclerAdapter<Pair<Int, String>, ItemPayStatusSelectBinding>? = null

    init {
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rlvPayStatus,
            object : BaseAdapterInterface<Pair<Int, String>, ItemPayStatusSelectBinding> {
                override fun setData(
                    itemViewBinding: ItemPayStatusSelectBinding,
                    item: Pair<Int, String>,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    itemViewBinding.run {
                        tvPayStatus.text = item.second
                        // A row is selected only when bound data exists and its type equals the
                        // row's code; with no data every row shows the unselected icon. For
                        // example, type 4 under InWarehouse marks the third row.
                        val select = data?.run {
                            type == item.first
                        } ?: false

                        if (select) {
                            ivPayStatus.setImageResource(R.drawable.cgkc_select_radio_select)
                        } else {
                            ivPayStatus.setImageResource(R.drawable.cgkc_select_radio_nomorl)
                        }
                    }
                }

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
            }, object : DefaultRecyclerAdapter.OnItemClick<Pair<Int, String>> {
                // The tap does not change data.type here; the caller gets the pair and must update
                // data and rebind for the selected icon to move.
                override fun onItemClick(item: Pair<Int, String>, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    callback(item)
                }
            }, R.drawable.fenge_line_10_tran
        )
    }

    override fun refreshView() {
        // Codes 1, 4, 5 and 6 appear in both lists with different labels, so a stored type has to
        // be read against createOrderType. Any other or null createOrderType leaves the current
        // list untouched.
        when (data?.createOrderType) {
            CgkcOrderCreateType.InWarehouse -> {
                adapter?.setList(
                    arrayListOf(
                        Pair(1, "采购入库"),
                        Pair(8, "订单入库"),
                        Pair(4, "销售退货"),
                        Pair(5, "盘盈入库"),
                        Pair(6, "手工入库")
                    )
                )
            }
            CgkcOrderCreateType.OutWarehouse -> {
                adapter?.setList(
                    arrayListOf(
                        Pair(1, "销售出库"),
                        Pair(4, "采购退货"),
                        Pair(5, "盘亏出库"),
                        Pair(6, "手工出库")
                    )
                )
            }
            else -> {}
        }
    }
}
