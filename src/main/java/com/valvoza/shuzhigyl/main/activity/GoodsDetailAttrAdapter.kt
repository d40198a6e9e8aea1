/*
 * Shows a goods detail page's spec options as tags and moves the selection when a tag is tapped.
 * setData records the checked row's position in the activity and that row's binding here. A later
 * tap can then clear the old row in both the data and the view, and refresh the activity's detail
 * with the matching attr entry.
 */
package com.valvoza.shuzhigyl.main.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvoza.shuzhigyl.bean.TagCheckAttr
import com.valvoza.shuzhigyl.databinding.ItemTgGoodsAttrSelectBinding

import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface

/**
    @Description: 商品多规格列表adapter
 */
class GoodsDetailAttrAdapter(val activity: GoodsDetailActivity) :
    BaseAdapterInterface<TagCheckAttr, ItemTgGoodsAttrSelectBinding> {

    /**
     * Binding of the row last bound or tapped as checked; a tap on another row uses it to unselect
     * that row's text view.
     */
    var currentItemBinding: ItemTgGoodsAttrSelectBinding? = null

    override fun setData(
        itemViewBinding: ItemTgGoodsAttrSelectBinding,
        item: TagCheckAttr,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        // Binding a checked row syncs the activity's currentAttrIndex, so the checked row must
        // have been bound before any tap.
        if (item.is_check) {
            activity.currentAttrIndex = layoutPosition
            currentItemBinding = itemViewBinding
        }
        itemViewBinding.tvChildItem.isSelected = item.is_check
        itemViewBinding.tvChildItem.text = item.attr_name
        itemViewBinding.llAdd.visibility = if (item.is_new == "1") View.VISIBLE else View.GONE
        itemViewBinding.root.setOnClickListener {
            if (!item.is_check) {
                item.is_check = true
                // Clears the previous row by index in the activity's adapter data, which depends
                // on currentAttrIndex still pointing at it, so this runs before the index is
                // reassigned below.
                activity.adapterTgAttr!!.data[activity.currentAttrIndex].is_check = false
                itemViewBinding.tvChildItem.isSelected = true
                currentItemBinding?.tvChildItem?.isSelected = false
                currentItemBinding = itemViewBinding
                activity.currentAttrIndex = layoutPosition
                // Reads the attr list at the new index, so its order must match the adapter rows;
                // nothing happens when the detail value or its attr is null.
                activity.mViewModel.tgGoodsDetailBeanM.value?.attr?.let {
                    activity.setTgDetail(it[activity.currentAttrIndex])
                }
            }
        }
    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemTgGoodsAttrSelectBinding {
        return ItemTgGoodsAttrSelectBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    }


}
