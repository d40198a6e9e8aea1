/*
 * Shows each String item as it is in the text view of a header row, and inflates that row when the
 * list asks for a new view holder.
 */
package com.valvoza.shuzhigyl.main.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvoza.shuzhigyl.databinding.ItemHeadMjTextBinding
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface

class HomeCartItemHeadAdapter :
    BaseAdapterInterface<String, ItemHeadMjTextBinding> {

    override fun setData(
        itemViewBinding: ItemHeadMjTextBinding,
        item: String,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.tvStr.text = item

    }

    override fun initItemViewBinding(
        parent: ViewGroup,
        viewType: Int
    ): ItemHeadMjTextBinding {
        // Passing false for attachToRoot leaves adding the row to the list. Attaching it here as
        // well would add the same view twice.
        return ItemHeadMjTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }


}
