/*
 * Binds a String list item straight into the text view of a header row, with the row inflated from
 * the same layout binding.
 */
package com.valvoza.shuzhigyl.main.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvoza.shuzhigyl.databinding.ItemHeadMjTextBinding
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface

class HomeCartMainHeadAdapter :
    BaseAdapterInterface<String, ItemHeadMjTextBinding> {

    override fun setData(
        itemViewBinding: ItemHeadMjTextBinding,
        item: String,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        // Position, view type and holder are ignored, so every item gets the same treatment.
        itemViewBinding.tvStr.text = item

    }

    override fun initItemViewBinding(
        parent: ViewGroup,
        viewType: Int
    ): ItemHeadMjTextBinding {
        // The row is inflated with the parent's context so it picks up that theme, but it is not
        // attached, because the list adds it.
        return ItemHeadMjTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }


}
