/*
 * Binds a list of plain strings for the goods detail page, each row showing one string in its text
 * view. initItemViewBinding creates a fresh row binding without attaching it to the parent,
 * leaving that to the list, and setData then fills in the text.
 */
package com.valvoza.shuzhigyl.main.activity

import android.view.LayoutInflater
import android.view.ViewGroup

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvoza.shuzhigyl.databinding.ItemGoodsMzBinding

import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface

/**
    @Description: 商品详情文字列表adapter
 */
class GoodsDetailMzAdapter : BaseAdapterInterface<String, ItemGoodsMzBinding> {
    override fun setData(
        itemViewBinding: ItemGoodsMzBinding,
        item: String,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.tvStr.text = item
    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemGoodsMzBinding {
        return ItemGoodsMzBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    }

}
